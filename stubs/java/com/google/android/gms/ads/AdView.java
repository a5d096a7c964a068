// Stand-in for the Google Mobile Ads SDK: only what the project calls; ads never fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// A banner that never fills: it stays an empty view.
public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
