// Stand-in for the Google Mobile Ads SDK: only what the project calls; ads never fill.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
