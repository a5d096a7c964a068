/*
 * A full-screen pager for a static, shared list of wallpapers. As the user nears the end of the
 * list it appends more wallpapers from the network, and behind the pager it cross-fades a blurred
 * copy of the selected one. Callers must fill wallpapers, currentWallpaper, fromWhere and page
 * before starting it, and onCreate finishes at once if the list is null or empty. Each page
 * selection goes through updateBackground, setSelectedWallpaper and setBackground. Actions that
 * need the file on disk are held in afterDownload until the wallpaper's download callback fires.
 * The file also has helpers for setting wallpapers and a static dialog that configures the
 * rotating timer.
 */
package com.welneza.art;

import Adapters.timersTimeAdapter;
import Adapters.wallpaperPagerAdapter;

import Interfaces.AsyncResponse;
import Interfaces.IRun;
import Interfaces.UCallback;
import Interfaces.callBack;

import Models.RetrofitAPI;
import Models.UWallpaper;
import Models.timerStep;

import Utils.BlureAsyncTask;
import Utils.FileUtils;
import Utils.Uscreen;
import Utils.prefloader;

import Views.MyViewPager;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmelin.wallpaper.walls.and.paper.services.timer.TimerService;
import com.welneza.art.ui.BassActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WallpaperListViewer extends BassActivity {
    /**
     * The wallpaper whose download callback is attached. setSelectedWallpaper replaces it and
     * moves the callback from the old wallpaper to the new one. Category paging also reads its
     * category id.
     */
    public static UWallpaper currentWallpaper;
    /**
     * Holds at most one deferred action. doAfterDownload sets it, and a second call overwrites the
     * first. The download success callback runs it once and then sets it back to null.
     */
    callBack afterDownload;
    TextView title;
    /**
     * Selects the loader in loadData. Only the three string cases shown start a request, and any
     * other value loads nothing. By Java's string switch rules, a null value throws
     * NullPointerException.
     */
    public static String fromWhere;
    /**
     * Guards against duplicate requests. It equals page while a request for that page is pending
     * and is -1 when another request may start.
     */
    int currentPage = -1;
    public View header;
    MyViewPager viewPager;
    View loading;
    Dialog loadingDialog;
    /**
     * The page index sent with each request. It is static, so it carries over between launches
     * unless the caller resets it.
     */
    public static int page = 0;
    /**
     * Shared with the launching screen. onCreate replaces it with a copy, and onDestroy sets it to
     * null.
     */
    public static List<UWallpaper> wallpapers = new ArrayList<>();
    /**
     * Closes this screen when a local "restart" broadcast arrives. listen registers it and
     * onDestroy unregisters it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    ImageView blured,blured2;
    BlureAsyncTask blureAsyncTask;
    RetrofitAPI retrofitAPI;
    /**
     * Picks which of the two blur views gets the next image: 0 means blured and 1 means blured2.
     */
    int take=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view or receiver is set up, so no list means no screen.
        if (wallpapers == null || wallpapers.size() == 0) {
            finish();
            return;
        }
        listen();
        retrofitAPI=new RetrofitAPI();
        setContentView(R.layout.activity_wallpaper_list_viewer);
         title = findViewById(R.id.title);
         loading = findViewById(R.id.loading);
         header = findViewById(R.id.header);
        findViewById(R.id.share).setOnClickListener(v -> shareClicked());
        viewPager = findViewById(R.id.viewPager);
        blured = findViewById(R.id.blured);
        blured2 = findViewById(R.id.blured2);
        // Copies the caller's list into a new ArrayList. Later addAll calls then grow this copy
        // rather than the list object the caller handed over.
        wallpapers=new ArrayList<>(wallpapers);
        loading.setVisibility(View.GONE);
        viewPager.setAdapter(new wallpaperPagerAdapter(getSupportFragmentManager(), wallpapers));
        // shrink and fade pages as they move away from the center
        viewPager.setPageTransformer(false, (page, position) -> {
            // transitionOffset is the page's left edge measured from the current scroll position,
            // in page widths. The centred page gets 0 and its neighbours get about -1 or 1.
            int width = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            int paddingLeft = viewPager.getPaddingLeft();
            float transition = page.getLeft() - (viewPager.getScrollX() + paddingLeft);
            float transitionOffset = transition / width;
            // This reduces to 1 - |offset|. For example, an offset of 0.1 gives scale and alpha
            // 0.9, while 0.5 gives 0.5, which the clamp below raises to 0.8. Pages more than one
            // width away get a fixed 0.8.
            float scaleFactor = (0.5f - Math.abs(transitionOffset)) + 0.5f;
            if (transitionOffset < -1f) {
                page.setScaleX(0.8f);
                page.setScaleY(0.8f);
                page.setAlpha(0.8f);
            } else if (transitionOffset <= 1f) {
                if (scaleFactor < 0.8f) {
                    scaleFactor = 0.8f;
                }
                page.setAlpha(scaleFactor);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                page.setAlpha(0.8f);
                page.setScaleX(0.8f);
                page.setScaleY(0.8f);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The list is checked because onDestroy can set it to null while listener
                // callbacks are still possible.
                if (wallpapers != null && wallpapers.size() > 0) {
                    if (mAdView != null) {
                        mAdView.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                    // Moves the download callback and the blurred background to the page now in
                    // view.
                    updateBackground(wallpapers.get(position));
                    Log.e("TAG", "onPageSelected: "+position+"   size="+wallpapers.size());
                    // load the next page shortly before the end is reached
                    if (wallpapers.size()-6==position){
                        loadData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (wallpapers == null) {
            return;
        }
        // Opens the pager on the wallpaper that the caller chose.
        if (currentWallpaper != null) {
            viewPager.setCurrentItem(wallpapers.indexOf(currentWallpaper));
        }
        findViewById(R.id.close).setOnClickListener(view -> onBackPressed());
        // Attaches the download callback to the opening wallpaper and dismisses any leftover
        // loading dialog.
        setSelectedWallpaper(currentWallpaper);

    }

    /**
     * Starts at most one request per page value. For example, with page 2 the first call sets
     * currentPage to 2, and any later call returns early until a response or failure sets it back
     * to -1.
     */
    private void loadData() {
        if (page==currentPage){
            return;
        }
        currentPage=page;
        switch (fromWhere){
            case "FROM_POPULAR":
                loadingFromPopular();
                break;
            case "FROM_CATEGORY":
                loadingFromCategory();
                break;
            case "FROM_RANDOM":
                loadingFromRandom();
                break;
        }
    }

    /**
     * Appends the next page of the current wallpaper's category. The adapter gets only the new
     * items while the static list gets all of them. An empty response changes neither page nor
     * currentPage, so later calls for that page return early.
     */
    private void loadingFromCategory() {
        retrofitAPI.loadWallpaperByCategory(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                // Unchecked cast: the callback must deliver a List of UWallpaper.
                List<UWallpaper> uWallpapers = (List<UWallpaper>) obj;
                if (!uWallpapers.isEmpty()) {
                    currentPage=-1;
                    page++;
                    // onDestroy may have set the list to null before this response arrived, so a
                    // new list is created to receive the items.
                    if (wallpapers==null){
                        wallpapers=new ArrayList<>();
                    }
                    wallpapers.addAll(uWallpapers);
                    Objects.requireNonNull(((wallpaperPagerAdapter)viewPager.getAdapter())).update(uWallpapers);
                }

            }
            @Override
            public void onFaild(int e) {
                currentPage=-1;
            }
        },page,currentWallpaper.getCategoryId());
    }

    /**
     * Unlike the category loader, this one increments page and appends the items even when the
     * response is empty. A later request therefore asks for the following page.
     */
    private void loadingFromRandom() {
        RetrofitAPI retrofitAPI=new RetrofitAPI();
        retrofitAPI.loadRondom(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List<UWallpaper> uWallpapers = (List<UWallpaper>) obj;
                if (!uWallpapers.isEmpty()) {
                    currentPage=-1;
                }
                Log.e("TAG1", "loadData1: "+uWallpapers.size());
                Log.e("TAG1", "page: "+page);
                page++;
                if (wallpapers==null){
                    wallpapers=new ArrayList<>();
                }
                wallpapers.addAll(uWallpapers);
                Objects.requireNonNull(((wallpaperPagerAdapter)viewPager.getAdapter())).update(uWallpapers);

            }
            @Override
            public void onFaild(int e) {
                currentPage=-1;
            }
        },page);
    }

    /**
     * Same flow as the random loader: page always advances on success, and currentPage resets only
     * when items arrive.
     */
    private void loadingFromPopular() {
        retrofitAPI.loadingPopular(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List<UWallpaper> uWallpapers = (List<UWallpaper>) obj;
                if (!uWallpapers.isEmpty()) {
                    currentPage=-1;
                }
                page++;
                if (wallpapers==null){
                    wallpapers=new ArrayList<>();
                }
                wallpapers.addAll(uWallpapers);
                Objects.requireNonNull(((wallpaperPagerAdapter)viewPager.getAdapter())).update(uWallpapers);
            }
            @Override
            public void onFaild(int e) {
                currentPage=-1;
            }
        },page);
    }

    /**
     * Called in onCreate after the empty-list guard, and paired with the unregister call in
     * onDestroy.
     */
    void listen() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("restart");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }

    /**
     * Dismisses any loading dialog and detaches the callback from the previous wallpaper, so only
     * the wallpaper in view drives this screen. afterDownload itself is not cleared here.
     */
    public void setSelectedWallpaper(UWallpaper wallpaper) {
        hideLoading();
            if (currentWallpaper != null) {
                currentWallpaper.setDownloadCallback1(null);
            }
        currentWallpaper = wallpaper;
        currentWallpaper.setDownloadCallback1(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                // Success path: hides the dialog, refreshes the layout, then runs and clears any
                // deferred action so it fires only once.
                WallpaperListViewer.this.hideLoading();
                WallpaperListViewer.this.updateLayout();
                if (afterDownload != null) {
                    afterDownload.call(null);
                }
                afterDownload = null;
            }

            @Override
            public void onFaild(int e) {
                // The failure path only hides the dialog and shows a toast. afterDownload keeps
                // its value.
                Toast.makeText(WallpaperListViewer.this, "Faild", Toast.LENGTH_SHORT).show();
                hideLoading();
            }
        });

    }

    /**
     * If the file is not yet on disk, this defers itself. When the download callback fires, it
     * re-enters and should then take the share branch.
     */
    private void shareClicked() {
        if (currentWallpaper.isDownloaded()) {
            share(currentWallpaper.getDownloadPath());
        } else {
            doAfterDownload(new callBack() {
                @Override
                public void call(Object data) {
                    shareClicked();
                }
            });
        }
    }

    /**
     * Only shows the dialog and records the action; it does not start a download. The action runs
     * when the current wallpaper reports its download finished.
     */
    private void doAfterDownload(callBack _callback) {
        showLoading();
        afterDownload = _callback;
    }

    /**
     * When the file is already downloaded, this method does nothing further.
     */
    void cropperClicked() {
        if (!currentWallpaper.isDownloaded()) {
            doAfterDownload(new callBack() {
                @Override
                public void call(Object data) {
                    cropperClicked();
                }
            });
        }
    }

    private void mainActionClicked() {
    }

    /**
     * Euclid's algorithm. gcd(1080, 1920) steps through (1920, 1080), (1080, 840), (840, 240) and
     * (240, 120), and returns 120.
     */
    int gcd(int a, int b) {
        if (b == 0) return a;
        return gcd(b, a % b);
    }

    /**
     * Always puts the larger side first. For ratio(1080, 1920), the gcd is 120, giving a=9 and
     * b=16, so the else branch returns "16:9".
     */
    String ratio(int a, int b) {
        int total = gcd(a, b);
        if (a > b) {
            a = a / total;
            b = b / total;
            showAnswer(a, b);
            return a + ":" + b;
        } else {
            b = b / total;
            a = a / total;
            showAnswer(b, a);

            return b + ":" + a;
        }
    }

    void showAnswer(int w, int h) {
        Log.e("tag1", "aspect ratio is " + w + ":" + h);
    }

    /**
     * Copies the downloaded file from its download path to its saved path, then shows the toast.
     */
    private void saveWallpaper() {
        FileUtils.copyFile(currentWallpaper.getDownloadPath(), currentWallpaper.getSavedPath());
        Toast.makeText(this, "Saved to gallery", Toast.LENGTH_SHORT).show();
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a closing window. Each
     * call creates a new dialog, and its width is set to 80% of the Uscreen.width value after it
     * is shown.
     */
    void showLoading() {
        if (!isFinishing()) {
            loadingDialog = new Dialog(this);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            loadingDialog.setContentView(R.layout.loading_dialog);
            loadingDialog.show();
            loadingDialog.findViewById(R.id.bg).getLayoutParams().width = (int) ((Uscreen.width) * 0.8);

        }
    }

    /**
     * Clears the field even when no dialog exists, so it can be called repeatedly.
     */
    void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }


    private void updateLayout() {
    }


    /**
     * Initialises the Uscreen dimensions before showing the dialog, since showLoading reads
     * Uscreen.width.
     */
    private void setWallpaperProcess(String destination, int _type) {
        Uscreen.Init(this);
        showLoading();
    }

    /**
     * On API 24 and above, lock=true uses FLAG_LOCK to target only the lock screen, and lock=false
     * calls the overload that passes no flag. Below 24 there is no per-screen call, so both cases
     * use the same setBitmap. Returns false only when an IOException is thrown.
     */
    private boolean setWallpaperBmp(Bitmap image, boolean lock) {
        WallpaperManager wManager = WallpaperManager.getInstance(this);
        try {
            if (lock) {
                if (Build.VERSION.SDK_INT >= 24) {
                    wManager.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    wManager.setBitmap(image);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 24) {
                    wManager.setBitmap(image, null, true);
                } else {
                    wManager.setBitmap(image);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets a wallpaper from a file off the main thread. type 0 targets home, 1 the lock screen and
     * 2 both. If bmpImage is set beforehand, the decode and crop steps are skipped.
     */
    class setWallpaperAsync extends AsyncTask {
        String path;
        int type;
        public Bitmap bmpImage;

        public setWallpaperAsync(String path, int type) {

            this.path = path;
            this.type = type;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A non-null result means every requested setBitmap succeeded. The bitmap is recycled
            // after the wallpaper is set.
            if (o != null) {
                Bitmap bitmap = (Bitmap) o;
                bitmap.recycle();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.wallpaperSet), Toast.LENGTH_LONG).show();
                hideLoading();
            } else {
                hideLoading();
                Toast.makeText(WallpaperListViewer.this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Returns null if the file is missing, the type is not 0, 1 or 2, or any setBitmap
            // call fails.
            File file = new File(path);
            if (file.exists()) {
                Bitmap bmCrop, bmScaled;
                bmScaled = bmpImage;
                if (bmScaled == null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    int bw = bitmap.getWidth();
                    int bh = bitmap.getHeight();

                    float bli = (float) bh / (float) bw;
                    // The cast applies to the height before the division, so this is a float ratio
                    // rather than integer division.
                    float li = (float) Uscreen.height / Uscreen.width;
                    Rect cRect;

                    // crop the image to the screen's aspect ratio, centered
                    if (bli > li) {
                        int nH = (int) (((float) bw) * li);
                        int nY = Math.abs(bitmap.getHeight() - nH) / 2;
                        cRect = new Rect(0, nY, bw, nH + nY);
                    } else {
                        int nW = (int) (((float) bh) / li);
                        int nX = Math.abs(bitmap.getWidth() - nW) / 2;
                        cRect = new Rect(nX, 0, nW + nX, bh);
                    }
                    Log.e("tag2", "crop rect is " + cRect.left + "," + cRect.top + "," + cRect.width() + "," + cRect.height() + " img ratio " + bli + "device ratio " + li + " img size " + bitmap.getWidth() + "/" + bitmap.getHeight());
                    bmCrop = Bitmap.createBitmap(bitmap, cRect.left, cRect.top, cRect.width(), cRect.height());
                    Log.e("tag2", "croped bmp size " + bmCrop.getWidth() + "/" + bmCrop.getHeight());
                    // Stretches the crop to exactly the screen size. Because the aspect ratio
                    // already matches, no distortion results.
                    bmScaled = Bitmap.createScaledBitmap(bmCrop, Uscreen.width, Uscreen.height, true);
                    Log.e("tag2", "scaled bmp size " + bmScaled.getWidth() + "/" + bmScaled.getHeight());
                }
                if (type == 1) {
                    if (setWallpaperBmp(bmScaled, true))
                        return bmScaled;
                } else if (type == 0) {
                    if (setWallpaperBmp(bmScaled, false))
                        return bmScaled;
                } else if (type == 2) {
                    // Sets home first, then the lock screen, and returns the bitmap only if both
                    // succeed.
                    if (setWallpaperBmp(bmScaled, false))
                        if (setWallpaperBmp(bmScaled, true))
                            return bmScaled;
                }
            }
            return null;


        }
    }


    /**
     * Fits the image inside the screen by its longer side, keeping its proportions. A 1000x3000
     * image on a 1920-tall screen gives a ratio of 1.5625 and a result of 640x1920. A square image
     * takes neither branch and is stretched to the full screen size.
     */
    private Bitmap scaleBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int wid = Uscreen.width;
        int hi = Uscreen.height;

        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            float ratio = (float) width / wid;
            hi = (int) (height / ratio);
        } else if (height > width) {
            float ratio = (float) height / hi;
            wid = (int) (width / ratio);
        }
        Log.v("Pictures", "after scaling Width and height are " + wid + "--" + hi);
        bm = Bitmap.createScaledBitmap(bm, wid, hi, true);
        return bm;
    }


    /**
     * Offers the file to other apps through a chooser, using a content URI whose authority is the
     * package name. Any exception, including getUriForFile rejecting the path, falls back to
     * setting the wallpaper directly.
     */
    private void applyWallpaper(String destination) {
        try {
            File file = new File(destination);

            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), file);
            Log.d("URI:", uri.toString());

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            Intent chooser = Intent.createChooser(intent, "Set As");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 200 is not matched in onActivityResult, so its result is only logged
            // there.
            startActivityForResult(chooser, 200);
        } catch (Exception e) {
            e.printStackTrace();
            setOldWallpaperMethod(destination);
        }

    }

    /**
     * Decodes the whole file and sets it with the single-argument setBitmap. try-with-resources
     * closes both streams on success and failure.
     */
    void setOldWallpaperMethod(String destination) {
        //using old api
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try (FileInputStream fileInputStream = new FileInputStream(new File(destination));
             BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
            myWallpaperManager.setBitmap(BitmapFactory.decodeStream(bufferedInputStream));
            Toast.makeText(WallpaperListViewer.this, "wallpaper set successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("tag1", "error while seting wallpaper");
            e.printStackTrace();
            Toast.makeText(WallpaperListViewer.this, getString(R.string.cant_set_wallpaper), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Glide's submit() fetches the bitmap without a view target. Each listener returns false, so
     * Glide's own handling proceeds as usual.
     */
    private void updateBackground(UWallpaper uWallpaper) {
        setSelectedWallpaper(uWallpaper);
        updateLayout();
        Glide.with(this).asBitmap().load(uWallpaper.getLink()).addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Marks the previous blur task as canceled and drops it before the new one is
                // created.
                if (blureAsyncTask != null) {
                    blureAsyncTask.canceled = true;
                    blureAsyncTask = null;
                }
                blureAsyncTask = new BlureAsyncTask(resource, 0.2f, 10, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        setBackground((Bitmap) output);
                    }
                });
                return false;
            }
        }).submit();
    }

    /**
     * Two stacked views cross-fade. The new blur goes into whichever view take points at, which
     * fades in over 500 ms while the other fades out, and then take flips.
     */
    private void setBackground(Bitmap output) {
        if (take==0){
            blured.setImageBitmap(output);
            blured.clearAnimation();
            blured.animate().alpha(1).setDuration(500).start();
            blured2.clearAnimation();
            take=1;
            blured2.animate().alpha(0).setDuration(500).start();
        }else {
            blured2.setImageBitmap(output);
            blured2.clearAnimation();
            blured2.animate().alpha(1).setDuration(500).start();
            take=0;
            blured.clearAnimation();
            blured.animate().alpha(0).setDuration(500).start();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared list. A later launch finishes at once unless the caller refills it,
        // and pending loader responses create a fresh list.
        wallpapers = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Only logs and shows the loading dialog.
     */
    private void download(UWallpaper item) {
        Log.e("tag1", "downloading wallpaper");
        showLoading();
        return;

    }

    /**
     * Builds a content URI for the file and sends it with a text extra built from the package
     * name. Because the chooser is started from the application context, FLAG_ACTIVITY_NEW_TASK is
     * set on it.
     */
    private void share(String path) {
        File file = new File(path);
        if (file.exists()) {
            Log.e("tag1", "share file " + file.getPath() + "  " + file.length());
        }
        Uri bmpUri = FileProvider.getUriForFile(App.c(), "com.kawaii.Wallpaper.Walls.and.Papers", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(share, "Share Image using");
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.c().startActivity(chooser);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tag1", "res code " + requestCode + "/" + resultCode);
        // Only request code 1 is handled. A "result" extra of 2 shows a toast, and any other code
        // is just logged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Log.e("tag1", "res ok");
                    int setWalpaperWhere = data.getIntExtra("result", 0);
                    Log.e("tag1", "res res " + setWalpaperWhere);
                    if (setWalpaperWhere == 2) {
                        Toast.makeText(this, "showing options", Toast.LENGTH_SHORT).show();
                    }
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.e("tag1", "res code " + requestCode);
                }
                break;
        }
    }

    /**
     * Static so any activity can open it. It needs at least one favourite from FileUtils.init to
     * open, while starting the timer below needs two. The interval grid, the screen spinner and
     * the on/off switch share the dialog, and choices are saved through prefloader under "screen"
     * and "time".
     */
    public static void showTimerDialog(Activity activity) {
        if (FileUtils.init().size() == 0) {
            Toast.makeText(activity, "Add some wallpapers to your favorite first!", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.timer_dialog_layout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        List<timerStep> timers = new ArrayList<>();
        // The first argument matches the label in minutes, for example 60 * 24 = 1440 for one day.
        timers.add(new timerStep(1, "1 min"));
        timers.add(new timerStep(2, "2 min"));
        timers.add(new timerStep(5, "5 min"));
        timers.add(new timerStep(10, "10 min"));
        timers.add(new timerStep(20, "20 min"));
        timers.add(new timerStep(30, "30 min"));
        timers.add(new timerStep(60, "1 hour"));
        timers.add(new timerStep(60 * 2, "2 hour"));
        timers.add(new timerStep(60 * 5, "5 hour"));
        timers.add(new timerStep(60 * 24, "1 day"));

        List<String> ss = new ArrayList<>();
        ss.add("Home screen");
        ss.add("Lock screen");
        ss.add("Home & lock screen");

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (activity, android.R.layout.simple_spinner_item, ss);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner sItems = dialog.findViewById(R.id.spinner);
        sItems.setAdapter(spinnerArrayAdapter);
        // The saved spinner index (0 home, 1 lock, 2 both) is restored. Each new selection is
        // saved back as a string.
        sItems.setSelection(prefloader.LoadPref("screen"));
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefloader.SavePref("screen", position + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Switch aSwitch = dialog.findViewById(R.id.switch1);
        dialog.findViewById(R.id.bg).getLayoutParams().width = (int) ((Uscreen.width) * 0.84);
        // The switch reflects whether a TimerService instance exists. When none exists, the grid
        // and spinner start disabled and dimmed.
        if (TimerService.instance != null) {
            aSwitch.setChecked(true);
        } else {
            aSwitch.setChecked(false);
            recyclerView.setEnabled(false);
            sItems.setEnabled(false);
            recyclerView.setAlpha(0.6f);
        }
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch off stops a running timer. Turning it on only enables the
                // controls, and nothing starts until an interval is tapped.
                if (!isChecked) {
                    if (TimerService.instance != null) {
                        TimerService.instance.stopTimer();
                    }
                    recyclerView.setEnabled(false);
                    sItems.setEnabled(false);
                    recyclerView.setAlpha(0.6f);
                } else {
                    recyclerView.setEnabled(true);
                    sItems.setEnabled(true);
                    recyclerView.setAlpha(1f);
                }
            }
        });
        // -1 passes no saved interval to the adapter. Only while the service runs is the saved
        // "time" index passed.
        int pos = -1;
        if (TimerService.instance != null) {
            pos = prefloader.LoadPref("time");
        }
        recyclerView.setAdapter(new timersTimeAdapter(timers, new IRun() {
            @Override
            public void run(Object obj) {
                // the timer needs more than one saved wallpaper to rotate
                List<UWallpaper> walls = FileUtils.init();
                // With zero or one saved wallpaper, the dialog closes with a message instead of
                // starting.
                if (walls == null || walls.size() <= 1) {
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.service_add_favourite), Toast.LENGTH_LONG).show();
                    return;
                }
                // A tap with the switch off does nothing and leaves the dialog open. Otherwise the
                // screen choice and the tapped interval's list index are saved before the timer
                // starts through App.
                if (aSwitch.isChecked()) {
                    prefloader.SavePref("screen", sItems.getSelectedItemPosition() + "");
                    prefloader.SavePref("time", timers.indexOf(obj) + "");
                    App.c().startTimer((timerStep) obj);
                    dialog.dismiss();
                    Toast.makeText(activity, activity.getString(R.string.service_activated), Toast.LENGTH_SHORT).show();
                }
            }
        }, activity, pos));
    }
}
