// Stand-in for the Google Mobile Ads SDK: only what the project calls; ads never fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
