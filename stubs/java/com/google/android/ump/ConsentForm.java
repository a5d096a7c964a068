// Stand-in for the User Messaging Platform SDK: only what the project calls; consent needs no form and allows ad requests.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
