package com.cydera.flychat.bitmapcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.util.AvatarGenerator;
import com.cydera.flychat.util.BitmapCodec;

/**
 * Manages the caching of bitmaps.
 */
public class BitmapCache {

    public BitmapCache(Context context) {
        // A null context leaves preferences null, and then every method only logs and returns null
        // or false.
        if (context != null) {
            this.preferences = context.getSharedPreferences(context.getPackageName() + "_cache", Context.MODE_PRIVATE);
        }
    }

    /**
     * Resolves a bitmap for a chat.
     *
     * @param context Application context
     * @param data    The notification data
     * @return The created bitmap
     */
    public static Bitmap resolve(Context context, NotificationData data) {
        // The order of checks is fresh content, then the cached copy, then a generated avatar,
        // then the default icon. Fresh content always overwrites the cache entry.
        if (context != null && data != null) {
            BitmapCache cache = new BitmapCache(context);

            if (data.getLargeIcon() != null && data.getLargeIcon().length() != 0) {
                Bitmap bitmap = BitmapCodec.decode(data.getLargeIcon());
                // The store runs in the background, so a hasBitmap call right after this one may
                // not see it yet.
                cache.putBitmap(data.getIdentifier(), bitmap);
                return bitmap;
            } else if (cache.hasBitmap(data.getIdentifier())) {
                return cache.getBitmap(data.getIdentifier());
            } else if (data.getConversation() != null) {
                // 256 is the size passed to the generator.
                return AvatarGenerator.generate(256, data.getConversation());
            } else {
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_messenger_white_512px);
            }
        } else {
            return null;
        }
    }

    /**
     * Resolves a bitmap for a message.
     *
     * @param context Application context
     * @param data    The notification data
     * @param chat    The chat
     * @return The created bitmap
     */
    public static Bitmap resolve(Context context, NotificationData data, AppRegistry.ChatEntry chat) {
        if (context != null && data != null) {
            BitmapCache cache = new BitmapCache(context);

            // The key joins the identifier and the chat title with a dot, for example "id.Alice",
            // so each sender in a chat gets its own entry. A null title gives "id.null". The chat
            // parameter must not be null.
            if (data.getLargeIcon() != null && data.getLargeIcon().length() != 0) {
                Bitmap bitmap = BitmapCodec.decode(data.getLargeIcon());
                cache.putBitmap(data.getIdentifier() + "." + chat.getTitle(), bitmap);
                return bitmap;
            } else if (cache.hasBitmap(data.getIdentifier() + "." + chat.getTitle())) {
                return cache.getBitmap(data.getIdentifier() + "." + chat.getTitle());
            } else if (chat.getTitle() != null) {
                return AvatarGenerator.generate(256, chat.getTitle().toString());
            } else {
                return BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_messenger_white_512px);
            }
        } else {
            return null;
        }
    }

    /**
     * Shared preferences
     */
    private SharedPreferences preferences;


    /**
     * Puts the bitmap with the key.
     *
     * @param key    The bitmap key
     * @param bitmap The image
     */
    public void putBitmap(String key, final Bitmap bitmap) {
        // Null preferences, a null key or a null bitmap is logged and nothing is stored.
        if (preferences == null) {
            Log.e(getClass().getName(), "put() - Preferences was null.");
        } else if (key == null || bitmap == null) {
            Log.e(getClass().getName(), "put() - Key or bitmap was null.");
        } else {
            // Encodes and stores the bitmap in the background (asynchronously)
            new AsyncTask<Void, Void, Void>() {
                // The preferences
                private SharedPreferences preferences;

                // The key
                private String key;

                // The value
                private Bitmap bitmap;

                /**
                 * Sets up the task.
                 *
                 * @param preferences Preferences
                 * @param key         The key of the bitmap
                 * @param bitmap      The bitmap
                 * @return Chainable
                 */
                public AsyncTask<Void, Void, Void> setup(SharedPreferences preferences, String key, Bitmap bitmap) {
                    this.preferences = preferences;
                    this.key = key;
                    this.bitmap = bitmap;
                    return this;
                }

                /**
                 * Stores the bitmap in the preferences.
                 */
                protected Void doInBackground(Void... params) {
                    if (preferences != null && key != null && bitmap != null)
                        try {
                            // Encoding runs off the main thread, and apply() writes to disk
                            // asynchronously. A failure is only printed.
                            preferences.edit().putString(key, BitmapCodec.encode(bitmap)).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    return null;
                }

                /**
                 * Releases the resources (memory).
                 */
                protected void onPostExecute(Void notUsed) {
                    // The references are cleared once the task is done, so the finished task does
                    // not keep the bitmap in memory.
                    preferences = null;
                    key = null;
                    bitmap = null;
                }

            }.setup(preferences, key, bitmap).execute();
        }
    }

    /**
     * Indicates whether the bitmap is available.
     *
     * @param key The bitmap key
     * @return `true' when the bitmap is available, false otherwise.
     */
    public boolean hasBitmap(String key) {
        if (preferences == null) {
            Log.e(getClass().getName(), "available() -Preferences was null.");
        } else if (key == null) {
            Log.e(getClass().getName(), "available() - Key was null.");
        } else {
            // This only checks that a string is stored under the key. It does not check that the
            // string decodes.
            return preferences.getString(key, null) != null;
        }

        return false;
    }

    /**
     * Gets the bitmap by key.
     *
     * @param key The bitmap key
     * @return The decoded bitmap
     */
    public Bitmap getBitmap(String key) {
        if (preferences == null) {
            Log.e(getClass().getName(), "get() - Preferences was null.");
        } else if (key == null) {
            Log.e(getClass().getName(), "get() - Key was null.");
        } else
            try {
                // A missing key passes null to the decoder, and any exception falls through to a
                // null return.
                return BitmapCodec.decode(preferences.getString(key, null));
            } catch (Exception e) {
                e.printStackTrace();
            }

        return null;
    }

}
