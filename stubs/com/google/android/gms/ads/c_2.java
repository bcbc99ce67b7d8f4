/*
 * Stand-in for the ads SDK's AdRequest and its Builder (an ad service is not rebuilt here), under
 * the names the app calls.
 */
package com.google.android.gms.ads;

public final class c_2 {

    private c_2() {
    }

    public static final class a_2 {

        /**
         * Adds a test device.
         */
        public a_2 b(String device) {
            return this;
        }

        /**
         * Builds the request.
         */
        public c_2 a() {
            return new c_2();
        }
    }
}
