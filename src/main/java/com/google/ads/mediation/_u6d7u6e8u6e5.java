/*
 * Casts the object to Banner and calls destroy; other types throw ClassCastException.
 */
package com.google.ads.mediation;

import com.cydera.flychat.advertise.Banner;

public class _u6d7u6e8u6e5 {

    // outlined call: Banner.destroy()
    public static void _ۚۧ۫ۘ(Object banner) {
        ((Banner) banner).destroy();
    }
}
