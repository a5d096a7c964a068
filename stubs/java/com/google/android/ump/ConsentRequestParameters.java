// Stand-in for the User Messaging Platform SDK: only what the project calls; consent needs no form and allows ad requests.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final ConsentDebugSettings consentDebugSettings;

    private ConsentRequestParameters(ConsentDebugSettings consentDebugSettings) {
        this.consentDebugSettings = consentDebugSettings;
    }

    public static class Builder {
        private ConsentDebugSettings consentDebugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            consentDebugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(consentDebugSettings);
        }
    }
}
