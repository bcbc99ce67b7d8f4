/*
 * Stand-in for the ads SDK's AdListener (an ad service is not rebuilt here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * An ad was loaded.
     */
    public void onAdLoaded() {
    }
}
