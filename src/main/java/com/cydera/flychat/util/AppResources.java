package com.cydera.flychat.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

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
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getAppInfo(context, packageName) != null;
    }

    /**
     * The activities that the launcher shows, one per app icon.
     */
    public static List<ResolveInfo> queryLauncherActivities(Context context) {
        return context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
    }

    /**
     * Opens the app's page in the store, or on the store's web site when no store app is there.
     */
    public static void openStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
