package com.cydera.flychat.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Reads the length of notification sounds.
 */
public class SoundUtils {

    /**
     * The sound's length in milliseconds, or the default when there is no sound or it can't be
     * read.
     */
    public static int getDuration(Context context, Uri sound, int defaultValue) {
        if (sound == null) {
            return defaultValue;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, sound);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? defaultValue : Integer.parseInt(duration);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
