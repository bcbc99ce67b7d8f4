/*
 * Stand-in for the ads SDK's AdListener (an ad service is not rebuilt here), under the name the
 * app calls.
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    /**
     * An ad was loaded.
     */
    public void a() {
    }
}
