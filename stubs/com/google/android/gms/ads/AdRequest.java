/*
 * Stand-in for the ads SDK's AdRequest and its Builder (an ad service is not rebuilt here).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Adds a test device.
         */
        public Builder addTestDevice(String device) {
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
