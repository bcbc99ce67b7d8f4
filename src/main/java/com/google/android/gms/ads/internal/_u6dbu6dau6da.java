/*
 * Casts the object to Banner and calls resume; other types throw ClassCastException.
 */
package com.google.android.gms.ads.internal;

import com.cydera.flychat.advertise.Banner;

public class _u6dbu6dau6da {

    // outlined call: Banner.resume()
    public static void _ۧۜۖۗ(Object banner) {
        ((Banner) banner).resume();
    }
}
