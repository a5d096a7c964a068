/*
 * Base class for the app's screens. It adds a public banner AdView field and a static helper that
 * puts a loading dialog in front of a delayed action.
 */
package com.welneza.art.ui;

import Config.Config;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.welneza.art.R;

public class BassActivity extends AppCompatActivity {
    public AdView mAdView;

    // Shows the loading dialog for a moment before an interstitial, then runs the action.
    public static void showLoadingAndGo(Activity activity, Runnable action) {
        Dialog loadingDialog = new Dialog(activity);
        // The transparent window background means only the loading layout is visible.
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The dialog is dismissed only while the activity is still alive. The action runs
            // regardless, even after the activity has finished. AdsTest expects the delay to be
            // 900 ms.
            if (!activity.isDestroyed() && !activity.isFinishing()) loadingDialog.dismiss();
            action.run();
        }, Config.TIME_IN_MELLI_SECOND_FOR_DIALOG_BEFORE_INTER);
    }
}
