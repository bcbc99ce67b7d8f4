package com.cydera.flychat.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * A notification's icons as text (see BitmapCodec), so they travel with its parcel.
 */
public class NotificationText {

    /**
     * The small icon, drawn from the posting app's resources; null when it can't be loaded.
     */
    public static String encodeSmallIcon(Context context, Notification notification, String packageName) {
        try {
            Context app = context.createPackageContext(packageName, 0);
            Drawable icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notification.getSmallIcon() != null
                    ? notification.getSmallIcon().loadDrawable(app) : app.getResources().getDrawable(notification.icon);
            return BitmapCodec.encode(BitmapUtils.toBitmap(icon));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The large icon, the picture of the sender or conversation; null when there is none.
     */
    public static String encodeLargeIcon(Context context, Notification notification) {
        Bitmap icon = notification.largeIcon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notification.getLargeIcon() != null) {
            icon = BitmapUtils.toBitmap(notification.getLargeIcon().loadDrawable(context));
        }
        return BitmapCodec.encode(icon);
    }
}
