/*
 * Stand-in for the ads SDK's AdSize (an ad service is not rebuilt here), under the name the app
 * calls.
 */
package com.google.android.gms.ads;

public final class d_2 {

    /**
     * The banner size that fills the width.
     */
    public static final d_2 g = new d_2();

    private d_2() {
    }
}
