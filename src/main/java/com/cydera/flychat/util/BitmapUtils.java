/*
 * Converts between drawables and bitmaps and scales a bitmap into a padded square. Every method
 * gives null for null input, and toBitmap and pad create ARGB_8888 bitmaps.
 */
package com.cydera.flychat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Conversions between drawables and bitmaps; each gives null for null.
 */
public class BitmapUtils {

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is, not a copy, so later changes to it also
        // show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables that have none, such as plain colours; clamping to
        // 1 keeps createBitmap from failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A size x size bitmap with the given one scaled into it, padding pixels from each edge.
     */
    public static Bitmap pad(int size, int padding, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap padded = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // E.g. size 48, padding 6: the bitmap is stretched into the 36x36 square from 6 to 42,
        // without keeping its aspect ratio.
        new Canvas(padded).drawBitmap(bitmap, null, new Rect(padding, padding, size - padding, size - padding), new Paint(Paint.FILTER_BITMAP_FLAG));
        return padded;
    }
}
