/*
 * Stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt here), under the name
 * the app calls. Plain: a load is ready at once, and showing it uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    private boolean loaded;

    public h(Context context) {
    }

    /**
     * Sets the unit id.
     */
    public void a(String unitId) {
    }

    /**
     * Loads an ad for the request.
     */
    public void a(c_2 request) {
        loaded = true;
    }

    /**
     * Whether an ad is ready to show.
     */
    public boolean a() {
        return loaded;
    }

    /**
     * Shows the ad.
     */
    public void b() {
        loaded = false;
    }
}
