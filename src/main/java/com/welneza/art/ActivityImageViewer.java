/*
 * Displays the wallpaper held in the static wallpaper field and offers favorite, share,
 * save-to-gallery, full view, crop and set-as-wallpaper actions on it. Callers assign wallpaper
 * before starting the activity, and onCreate finishes at once when it is null. Setting a wallpaper
 * runs an AsyncTask that decodes the file at getDownloadPath and center-crops it to the
 * Uscreen.height over Uscreen.width aspect ratio. The task then scales the result to that size and
 * hands it to WallpaperManager while a loading dialog is up. Interstitial ads are preloaded in
 * onCreate and shown after saving and after each set attempt, reloading after every show.
 */
package com.welneza.art;

import Models.RetrofitAPI;
import Models.UWallpaper;

import Utils.FileUtils;
import Utils.ImageUtils;
import Utils.Uscreen;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welneza.art.ui.BassActivity;

import java.io.File;
import java.io.IOException;

public class ActivityImageViewer extends BassActivity {
    /**
     * View references are filled in onCreate after setContentView and are only valid once that has
     * run.
     */
    ImageView image;
    TextView title;
    ImageView close, share, download, fav,
            setWallpaper;

    Dialog loadingDialog;

    /**
     * Static handoff from the launching screen. It outlives this activity, so it keeps pointing at
     * the last wallpaper assigned.
     */
    public static UWallpaper wallpaper;

    /**
     * One instance per activity, used for postData calls with codes 0 on share and save and 2 when
     * a favorite is added.
     */
    RetrofitAPI retrofitAPI = new RetrofitAPI();


    private InterstitialAd mInterstitialAd;
    /**
     * With an ad loaded, a callback reloads after it is shown, dismissed or fails to show. Showing
     * clears mInterstitialAd so the same ad is not shown twice. Without an ad, a load starts
     * unless one is already in flight.
     */
    public void showInterstitial() {
        if (mInterstitialAd != null) {

            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    loadInter();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    mInterstitialAd = null;
                    loadInter();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    loadInter();
                }
            });

            // The show call is passed as the action to BassActivity.showLoadingAndGo instead of
            // being made directly.
            BassActivity.showLoadingAndGo(this, () ->
                    mInterstitialAd.show(ActivityImageViewer.this)
            );
        } else if(!interIsLoading)loadInter();
    }

    /**
     * Only showInterstitial reads this flag. loadInter sets it without checking, and both load
     * callbacks clear it.
     */
    private boolean interIsLoading = false;

    /**
     * Loads with the ad unit id from R.string.admob_interstitial_id. A loaded ad replaces
     * mInterstitialAd, while a failed load leaves it unchanged.
     */
    void loadInter() {
        interIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(App.c(), App.c().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.e("AdsLoader ", "onAdLoaded");
                        interIsLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e("AdsLoader ", "onAdFailedToLoad " + loadAdError.getMessage());
                        interIsLoading = false;
                    }
                });
    }

    private void hideStatusBar() {
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The fullscreen flag is applied to the decor view before the content view is set, in
        // onCreate.
        decorView.setSystemUiVisibility(uiOptions);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish() skips all view setup, so no listener can touch a null
        // wallpaper.
        if (wallpaper == null) {
            finish();
            return;
        }


        hideStatusBar();
        setContentView(R.layout.activity_image_viewer);

        image = findViewById(R.id.image);

        title = findViewById(R.id.title);

        close = findViewById(R.id.close);
        share = findViewById(R.id.share);
        fav = findViewById(R.id.fav);
        download = findViewById(R.id.save);

        setWallpaper = findViewById(R.id.main_action);


        // Started early so an ad has time to arrive before the first save or set attempt calls
        // showInterstitial.
        loadInter();

        setWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActionClicked();
            }
        });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWallpaperToGallery();
            }
        });

        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityViewWallpaper is handed the same object through its own static field
                // before it starts.
                ActivityViewWallpaper.wallpaper = wallpaper; // Use the original wallpaper object
                startActivity(new Intent(ActivityImageViewer.this, ActivityViewWallpaper.class));
            }
        });


        // Sets the icon for the current favorite state before the toggle listener is attached.
        updateLike();
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result from isOnFavorite means the wallpaper is already a favorite,
                // so it is removed. Only adding a favorite posts code 2, and removal posts
                // nothing.
                if (FileUtils.isOnFavorite(wallpaper) != null)
                    FileUtils.removeFromFavs(wallpaper);
                else {
                    retrofitAPI.postData(wallpaper.id, 2);
                    FileUtils.addToFavorite(wallpaper);
                }
                updateLike();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share code is posted on every tap, even when shareClicked ends up doing
                // nothing because the file is not downloaded.
                retrofitAPI.postData(wallpaper.id, 0);
                shareClicked();
            }
        });

        // Display the selected wallpaper image
        String link = wallpaper.getLink();
        // Glide loads the link as a bitmap straight into the image view. The file path is used
        // only by save, share and set.
        Log.e("tag1", "displaying wallpaper from link " + link);
        Glide.with(this)
                .asBitmap()
                .load(link)
                .into(image);
    }

    private void saveWallpaperToGallery() {
        // The ad and the post happen first, then the copy from getDownloadPath and a fixed
        // confirmation toast.
        showInterstitial();
        retrofitAPI.postData(wallpaper.id, 0);

        // Save the wallpaper image to the gallery and notify the user.
        Log.e("tag1", "saving wallpaper to gallery : " + wallpaper.getDownloadPath());
        ImageUtils.copyImageToGallery(ActivityImageViewer.this, wallpaper.getDownloadPath());
        Toast.makeText(ActivityImageViewer.this,
                "Wallpaper saved to gallery",
                Toast.LENGTH_SHORT).show();

        // Update UI to reflect saved state.
        download.setOnClickListener(null); // Disable further clicks once saved
        // With the listener removed and the alpha halved, the save button stays inert for the rest
        // of this activity instance.
        download.setAlpha(0.5f);
    }

    /**
     * Opens the set-as dialog. The result of isSaved is not consulted.
     */
    private void mainActionClicked() {

        wallpaper.isSaved();

        showSetAs();
    }

    void showSetAs() {
        final Dialog d = new Dialog(this);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.setContentView(R.layout.set_as_layout);
        // The background is sized to 70% of Uscreen.width, and tapping it only dismisses the
        // dialog.
        d.findViewById(R.id.bg).getLayoutParams().width = (int) (Uscreen.width * 0.7);

        d.findViewById(R.id.wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Type codes passed on are 0 for the home screen, 1 for the lock screen and 2 for
                // both, all using the downloaded file path.
                setWallpaperProcess(wallpaper.getDownloadPath(), 0);
            }
        });
        d.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.lockscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                setWallpaperProcess(wallpaper.getDownloadPath(), 1);
            }
        });
        d.findViewById(R.id.both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                setWallpaperProcess(wallpaper.getDownloadPath(), 2);
            }
        });
        d.findViewById(R.id.crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Start the activity with the image URL
                Intent intent = new Intent(getApplicationContext(), ActivityCropWallpaper.class);
                // The link goes under "image_url", the extra ActivityCropWallpaper reads, so it
                // crops from the network image and not from the downloaded file.
                intent.putExtra("image_url", wallpaper.getLink()); // Pass the current wallpaper link
                startActivity(intent);
            }
        });

        d.show();
    }


    private void setWallpaperProcess(String image, int type) {

        // Uscreen.Init runs before the loading dialog and the task, both of which read
        // Uscreen.width and Uscreen.height.
        Uscreen.Init(this);

        showLoading();
        // Kept in a field so onDestroy can cancel a task that is still running.
        setWallpaperAsync = new SetWallpaperAsync(image, type);
        setWallpaperAsync.execute();
    }

    /**
     * Decodes, crops and applies the wallpaper off the UI thread. It returns the applied bitmap on
     * success and null otherwise, and onPostExecute branches on that.
     */
    class SetWallpaperAsync extends AsyncTask<Object, Void, Object> {
        String path;
        int type;
        /**
         * Public and never assigned in this class. When left null, doInBackground builds the
         * bitmap from the file.
         */
        public Bitmap bmpImage;

        public SetWallpaperAsync(String path, int type) {
            this.path = path;
            this.type = type;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A missing file skips everything and yields null, which shows the failure message.
            if (new File(path).exists()) {
                try {
                    Bitmap bmpImage = this.bmpImage;
                    if (bmpImage == null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);

                        int bitmapTargetW = bitmap.getWidth();
                        int bitmapTargetH = bitmap.getHeight();

                        // The aspect ratios are compared as height over width. For example, a
                        // 1000x2000 screen gives devRatio 2.0.
                        float imgRatio = (float) bitmap.getHeight() / bitmap.getWidth();
                        float devRatio = (float) Uscreen.height / Uscreen.width;

                        int x = 0, y = 0, w = bitmapTargetW, h = bitmapTargetH;

                        // A 1200x3000 image has ratio 2.5, which is above 2.0, so h = 1200 * 2.0 =
                        // 2400 and y = (3000 - 2400) / 2 = 300, keeping the vertical middle.
                        if (imgRatio > devRatio) { // Image is taller (or less wide) relative to screen
                            // Crop height, center vertically
                            int scaledDevH = (int) (bitmap.getWidth() * devRatio); // height you'd get if width is matched
                            w = bitmapTargetW; // width stays as image width
                            h = scaledDevH; // height is the device ratio height
                            x = 0; // no horizontal crop needed if image width is matched
                            y = Math.abs(bitmap.getHeight() - h) / 2; // center vertically
                        } else { // Image is wider (or less tall) relative to screen
                            // Crop width, center horizontally
                            int scaledDevW = (int) (bitmap.getHeight() / devRatio); // width you'd get if height is matched
                            h = bitmapTargetH; // height stays as image height
                            w = scaledDevW; // width is the device ratio width
                            y = 0; // no vertical crop needed if image height is matched
                            x = Math.abs(bitmap.getWidth() - w) / 2; // Center horizontally
                        }

                        Log.e("tag2", "crop rect is " + x + "," + y + "," + w + "," + h + " img ratio " + imgRatio + "device ratio " + devRatio + " img size " + bitmap.getWidth() + "/" + bitmap.getHeight());
                        Bitmap crop_bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
                        Log.e("tag2", "croped bmp size " + crop_bitmap.getWidth() + "/" + crop_bitmap.getHeight());
                        // The cropped region is stretched to exactly Uscreen.width by
                        // Uscreen.height with filtering, so the crop's ratio already matches and
                        // the scale is uniform.
                        Bitmap result = Bitmap.createScaledBitmap(crop_bitmap, Uscreen.width, Uscreen.height, true);
                        Log.e("tag2", "scaled bmp size " + result.getWidth() + "/" + result.getHeight());

                        bmpImage = result;
                    }

                    // Type 2 writes the home screen first, and the && skips the lock screen when
                    // that write fails. Any type other than 0, 1 or 2 falls through to null.
                    if (type == 1) {
                        if (setWallpaperBmp(bmpImage, true))
                            return bmpImage;
                    } else if (type == 0) {
                        if (setWallpaperBmp(bmpImage, false))
                            return bmpImage;
                    } else if (type == 2) {
                        if (setWallpaperBmp(bmpImage, false) && setWallpaperBmp(bmpImage, true))
                            return bmpImage;
                    }
                } catch (Exception e) {
                    Log.e("tag1", "setting wallpaper failed", e);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread. After cancel(true) in onDestroy, AsyncTask calls onCancelled
            // instead, so no toast or dialog call reaches a destroyed activity.
            super.onPostExecute(o);


            if (o != null) {
                Bitmap b = (Bitmap) o;
                // The bitmap is recycled only after WallpaperManager has accepted it, and it is
                // not used again.
                b.recycle();

                Toast.makeText(ActivityImageViewer.this, getString(R.string.wallpaperSet), Toast.LENGTH_LONG).show();
                hideLoading();
            } else {
                hideLoading();
                Toast.makeText(ActivityImageViewer.this, getString(R.string.setWlp_somethingwrong), Toast.LENGTH_LONG).show();
            }
            // The ad path runs after both outcomes.
            showInterstitial();
        }
    }

    SetWallpaperAsync setWallpaperAsync;

    /**
     * Called at start and after each toggle, so the icon always reflects the latest isOnFavorite
     * answer.
     */
    void updateLike() {
        if (FileUtils.isOnFavorite(wallpaper) != null) {
            fav.setImageResource(R.drawable.ic_like);
        } else {
            fav.setImageResource(R.drawable.ic_like_empty);
        }
    }

    private void share(String filePath) {
        File file = new File(filePath);
        if (file.exists()) Log.e("tag1", "share file " + file.getPath() + "  " + file.length());
        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(
                App.c(),
                "com.kawaii.Wallpaper.Walls.and.Papers",
                file);

        // Sends the file as an image stream together with a store-page text that contains the
        // package name.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent intentChooser = Intent.createChooser(intent, "Share Image using");
            intentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser is started through App.c() with FLAG_ACTIVITY_NEW_TASK set on both
            // intents. A missing handler is reported by toast.
            App.c().startActivity(intentChooser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false when no WallpaperManager is available or setBitmap throws IOException. Below
     * API 24 both branches use the plain setBitmap, which sets the system wallpaper.
     */
    private boolean setWallpaperBmp(Bitmap bmp, boolean lockscreen) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(ActivityImageViewer.this);
        if (wallpaperManager == null) return false;
        try {
            if (lockscreen) {
                if (Build.VERSION.SDK_INT >= 24)
                    wallpaperManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_LOCK);
                else
                    wallpaperManager.setBitmap(bmp);
            } else {
                if (Build.VERSION.SDK_INT >= 24)
                    wallpaperManager.setBitmap(bmp, null, true, WallpaperManager.FLAG_SYSTEM);
                else
                    wallpaperManager.setBitmap(bmp);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void shareClicked() {
        // Sharing needs the local file, so nothing is sent until isDownloaded reports true.
        if (wallpaper.isDownloaded()) {
            share(wallpaper.getDownloadPath());
        }
    }

    /**
     * Each call creates a new dialog and overwrites the field. Its width is 80% of Uscreen.width:
     * for example, 1080 gives 864.
     */
    void showLoading() {
        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();
        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (Uscreen.width * 0.8);
    }

    void hideLoading() {
        // Dismissing is skipped for a finishing or destroyed activity, but the reference is always
        // cleared.
        if (!isDestroyed() && !isFinishing() && loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Interrupts a running task so its result is delivered to onCancelled rather than
        // onPostExecute.
        if (setWallpaperAsync != null)
            setWallpaperAsync.cancel(true);
    }
}
