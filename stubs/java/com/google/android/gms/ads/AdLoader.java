// Stand-in for the Google Mobile Ads SDK: only what the project calls; ads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real SDK, which requests an ad over the network, this stub only posts error code
     * 3 to the listener on the main thread.
     */
    public void loadAd(AdRequest adRequest) {
        if (adListener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill")));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
