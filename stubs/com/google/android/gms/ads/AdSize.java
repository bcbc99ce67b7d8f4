/*
 * Stand-in for the ads SDK's AdSize (an ad service is not rebuilt here).
 */
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The banner size that fills the width.
     */
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}
