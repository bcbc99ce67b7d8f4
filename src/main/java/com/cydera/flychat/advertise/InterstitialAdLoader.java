package com.cydera.flychat.advertise;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Class which is responsible for loading and managing the
 * disruptive full screen ad.
 */
public class InterstitialAdLoader {

    /**
     * Initializes a new interstitial ad loader
     *
     * @param context Application
     */
    public InterstitialAdLoader(Context context) {
        // The interstitial object is created at once, so withAdUnitId and load can be chained
        // right after construction.
        interstitial = new InterstitialAd(context);
    }

    /**
     * The interstitial
     */
    protected InterstitialAd interstitial;

    /**
     * Defines the unit id
     *
     * @param unitId The unit id
     * @return Chainable
     */
    public InterstitialAdLoader withAdUnitId(String unitId) {
        // Returning this lets the unit id be set in the same expression as the constructor.
        interstitial.setAdUnitId(unitId);
        return this;
    }

    /**
     * Loads an advertisement.
     */
    public void load() {
        // Any exception while building or requesting is ignored, so a failed load simply leaves
        // nothing to show.
        try {
            AdRequest.Builder builder = new AdRequest.Builder();

            for (String testDevice : AdUnitIds.unitIds) {
                builder.addTestDevice(testDevice);
            }

            interstitial.loadAd(builder.build());
        } catch (Exception ignore) {
        }
    }

    /**
     * Presents the advertisement.
     */
    public void show() {
        // The ad is shown only when the check passes, so calling show before a load has finished
        // does nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

}
