package com.cydera.flychat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * Looks up installed apps through the package manager. Each lookup of an app that is not installed
 * gives null (or 0).
 */
public class AppResources {

    public static ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppLabel(Context context, ApplicationInfo info) {
        return info == null ? null : context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static Drawable getAppIcon(Context context, ApplicationInfo info) {
        return info == null ? null : context.getPackageManager().getApplicationIcon(info);
    }

    /**
     * The installed app's version code, 0 when it is not installed. Handlers compare it with the
     * version from which an app posts its notifications differently (WhatsApp: 451583).
     */
    public static int getAppColor(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
