package com.cydera.flychat.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures into the app's cache, so a parcel carries the path and not the pixels.
 */
public class ImageSaver {

    /**
     * Returns the file's path, or null when it can't be written.
     */
    public static String save(Context context, Bitmap bitmap, Bitmap.CompressFormat format) {
        File dir = new File(context.getCacheDir(), "pictures");
        try {
            dir.mkdirs();
            File file = File.createTempFile("picture", "." + format.name().toLowerCase(), dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
