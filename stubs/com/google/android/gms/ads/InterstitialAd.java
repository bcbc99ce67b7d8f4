/*
 * Stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt here). Plain: a load
 * is ready at once, and showing it uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Sets the unit id.
     */
    public void setAdUnitId(String unitId) {
    }

    /**
     * Loads an ad for the request.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /**
     * Whether an ad is ready to show.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the ad.
     */
    public void show() {
        loaded = false;
    }
}
