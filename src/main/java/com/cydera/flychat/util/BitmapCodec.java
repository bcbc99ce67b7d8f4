package com.cydera.flychat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps as text, PNG bytes in Base64, the way notifications' icons and the bitmap cache keep
 * them.
 */
public class BitmapCodec {

    public static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Null for null, empty or malformed text.
     */
    public static Bitmap decode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Drops the white space that wrapped Base64 text may hold.
     */
    public static String sanitize(String text) {
        return text == null ? null : text.replaceAll("\\s", "");
    }
}
