package com.cydera.ui.util;

import android.os.Build;

/**
 * API level checks.
 */
public class ApiLevel {

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Colour emoji glyphs ship with the system font from KitKat on. */
    public static boolean supportsNativeEmoji() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** NotificationListenerService cancels by key from Lollipop on. */
    public static boolean supportsNotificationKeys() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** NotificationListenerService.setNotificationsShown exists from Oreo on. */
    public static boolean supportsNotificationsShown() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
