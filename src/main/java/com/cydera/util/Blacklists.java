package com.cydera.util;

import android.content.Context;

import com.cydera.monitor.AppMonitor;

import java.util.Set;

/**
 * The blacklist holds apps in front of which no heads are shown.
 */
public class Blacklists {

    /**
     * True when the app in front is on the blacklist.
     */
    public static boolean isActive(Context context, Set<String> blacklist) {
        String foreground = AppMonitor.getForegroundPackage(context);
        return foreground != null && blacklist.contains(foreground);
    }
}
