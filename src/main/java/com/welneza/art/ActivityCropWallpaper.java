/*
 * Shows one image, loaded by Glide from the "image_url" intent extra, in a CropImageView and sets
 * the region the user keeps as the home, lock or both wallpapers. Only a successful load wires the
 * set-wallpaper button. The button opens a choice dialog, and each option passes the cropped
 * bitmap and a type code (0 home, 1 lock, 2 both) to setWallpaper. setWallpaper writes through
 * WallpaperManager on the calling thread, between a loading dialog and an interstitial ad. The
 * interstitial is preloaded in onCreate and reloaded around each show, with mInterstitialAd and
 * interIsLoading shared between the load callbacks and the show path.
 */
package com.welneza.art;

import Utils.Uscreen;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welneza.art.ui.BassActivity;

import java.io.IOException;

public class ActivityCropWallpaper extends AppCompatActivity {

    /**
     * Holds the bitmap taken from the Glide result and stays null until the image has loaded.
     */
    Bitmap bitmap = null;

    CropImageView cropImageView;
    String imageUrl;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        // Get the image_url
        imageUrl = getIntent().getStringExtra("image_url");
        cropImageView = findViewById(R.id.cropImageView);
        // loadWallpaper returns at once when the extra is missing or empty, leaving the crop view
        // blank and the set-wallpaper button without a handler from this class.
        loadWallpaper();

        //preload ad
        loadInter();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item is reported as handled by returning true, whether or not it is the
        // home/up item that triggers the back action.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return true;
    }

    /**
     * Each call builds a new dialog and overwrites loadingDialog, so hideLoading can only dismiss
     * the most recent one. The width is set to 80% of Uscreen.width after show(): for example,
     * 1080 gives 864.
     */
    void showLoading() {
        loadingDialog = new Dialog(this);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();
        loadingDialog.findViewById(R.id.bg).getLayoutParams().width = (int) (Uscreen.width * 0.8);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void hideLoading() {
        // Dismissing is skipped once the activity is finishing or destroyed, but the reference is
        // cleared in every case so a later call does nothing.
        if (!isDestroyed() && !isFinishing() && loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Spaces in the URL are replaced by %20 before Glide requests it, and centerCrop is applied to
     * the drawable that arrives.
     */
    public void loadWallpaper() {
        if (imageUrl == null || imageUrl.isEmpty()) return;
        // Load image using Glide
        Glide.with(this)
                .load(imageUrl.replace(" ", "%20"))
                .centerCrop()
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Drawable> transition) {
                        // The drawable is cast to BitmapDrawable to reach its bitmap, which is
                        // both kept in the field and shown in the crop view.
                        bitmap = ((BitmapDrawable) resource).getBitmap();
                        // The set-wallpaper listener is attached only after the image is shown, so
                        // the crop view always has content when the choice dialog asks for a
                        // cropped bitmap.
                        cropImageView.setImageBitmap(bitmap);

                        // Set up set-wallpaper button
                        findViewById(R.id.btn_set_wallpaper).setOnClickListener(v->{
                            dialogOptionSetWallpaper();
                        });
                    }
                    @Override
                    public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure a toast is shown and the activity goes back, so the user is
                        // not left on an empty crop screen.
                        Toast.makeText(ActivityCropWallpaper.this,
                                getString(R.string.snack_bar_failed),
                                Toast.LENGTH_LONG).show();
                        onBackPressed();
                    }

                    // Nothing is released here, and the field and the crop view keep their bitmap
                    // references.
                    @Override
                    public void onLoadCleared(@Nullable @org.jetbrains.annotations.Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Returns false when no WallpaperManager is available or setBitmap throws IOException, and
     * true otherwise. setWallpaper and its type 2 branch rely on this result to decide on
     * recycling and on the message.
     */
    private boolean setWallpaperBmp(Bitmap bmp, boolean lockscreen) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        if (wallpaperManager == null) return false;
        try {
            if (lockscreen) {
                // From API 24 the flag overload targets the lock or system wallpaper, with a null
                // crop hint and backup allowed. Below 24 both branches call the plain setBitmap,
                // which sets the system wallpaper.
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

    public void dialogOptionSetWallpaper() {
        showSetAs();
    }

    void showSetAs(){
        // A null crop result ends the method without opening the dialog. The same bitmap object is
        // captured by all three option listeners.
        final Bitmap cropedImage=cropImageView.getCroppedImage();
        if(cropedImage==null)return;

        final Dialog d=new Dialog(this);
        d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        d.setContentView(R.layout.set_as_layout);
        // The dialog background is sized to 70% of Uscreen.width. Tapping that background also
        // dismisses the dialog without setting anything.
        d.findViewById(R.id.bg).getLayoutParams().width=(int)(Uscreen.width*0.7);

        d.findViewById(R.id.wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Type codes shared with setWallpaper are 0 for the home screen, 1 for the lock
                // screen and 2 for both.
                setWallpaper(cropedImage,0);
            }
        });
        d.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { d.dismiss(); }
        });
        d.findViewById(R.id.lockscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                setWallpaper(cropedImage,1);
            }
        });
        d.findViewById(R.id.both).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                setWallpaper(cropedImage,2);
            }
        });

        // The crop and last entries of the shared layout are hidden here because this screen is
        // already the crop step.
        d.findViewById(R.id.crop).setVisibility(View.GONE);
        d.findViewById(R.id.last).setVisibility(View.GONE);

        d.show();
    }


    /**
     * Runs on the calling thread, so the loading dialog is shown and hidden within one call. The
     * bitmap is recycled only when setting succeeded, and it is not usable afterwards.
     */
    public void setWallpaper(Bitmap bmp,int type) {

        showLoading();
        boolean set = false;

        if(type==1){
            if(set = setWallpaperBmp(bmp, true))bmp.recycle();
        }
        else if(type==0){
            if(set = setWallpaperBmp(bmp, false))bmp.recycle();
        }


        else if(type==2){
            // The && short-circuits, so the lock screen is written only if the home screen write
            // returned true. If the home write fails, set is false and the bitmap is kept.
            if(set = setWallpaperBmp(bmp, false) && setWallpaperBmp(bmp, true))bmp.recycle();
        }

        // Any type other than 0, 1 or 2 leaves set false and produces the failure message.
        Toast.makeText(this,getString(set ? R.string.wallpaperSet : R.string.setWlp_somethingwrong),Toast.LENGTH_LONG).show();

        hideLoading();
        // The ad path runs after every attempt, whether it succeeded or failed.
        showInterstitial();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



    }




    private InterstitialAd mInterstitialAd;
    public void showInterstitial() {
        // With an ad loaded, a callback reloads after it is shown, dismissed or fails to show.
        // Showing clears mInterstitialAd, so the same ad is not shown twice.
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
                    mInterstitialAd.show(ActivityCropWallpaper.this)
            );
        } else if(!interIsLoading)loadInter();
    }

    /**
     * Only showInterstitial reads this flag to avoid starting a second load. loadInter sets it
     * without checking, and both load callbacks clear it.
     */
    private boolean interIsLoading = false;

    /**
     * Loads with the ad unit id from R.string.admob_interstitial_id. A loaded ad replaces
     * mInterstitialAd, while a failed load leaves it as it was.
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

    /**
     * Public with a single View parameter, the signature a layout onClick attribute requires, and
     * it simply delegates to onBackPressed.
     */
    public void onBackCliked(View view) {
        this.onBackPressed();
    }
}
