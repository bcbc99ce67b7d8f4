/*
 * Keeps Purchase objects in memory, keyed by productId, and mirrors the whole map into the app's
 * default SharedPreferences as Base64-encoded Gson JSON, along with the time of the last write.
 * The constructor loads and decodes the stored map and falls back to an empty map when nothing is
 * stored or decoding fails. save, delete and clear change the map and then call persist, which
 * rewrites the entire map and refreshes the timestamp. actual reports whether that timestamp is
 * less than 30 minutes old.
 */
package com.cydera.flychat.ecommerce;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cydera.flychat.ecommerce.data.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GoogleCache {

    public static final String KEY_CACHE = "com.cydera.ecommerce.google.CACHE";
    public static final String KEY_CACHE_TIME = "com.cydera.ecommerce.google.CACHE_TIME";

    private Gson gson = new Gson();
    private HashMap<String, Purchase> cache;
    private SharedPreferences preferences;
    private Type type = new TypeToken<HashMap<String, Purchase>>() {}.getType();

    public GoogleCache(Context context)
    {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        if (preferences.getString(KEY_CACHE, null) == null) {
            cache = new HashMap<>();
        } else {
            String string = preferences.getString(KEY_CACHE, null);

            if (string == null)
                cache = new HashMap<>();

            try {
                cache = gson.fromJson(new String(Base64.decode(string.getBytes(), 0)), type);
            }
            catch (Exception ex) {
                cache = new HashMap<>();
            }
        }
    }

    public boolean actual() {
        long cacheTime = preferences.getLong(KEY_CACHE_TIME, 0);
        // The window is 1000 * 60 * 30 = 1,800,000 ms. A stored time of 0 means persist has never
        // run, so the cache counts as stale.
        return cacheTime !=0 && (System.currentTimeMillis() - cacheTime) < 1000 * 60 * 30;
    }

    public void clear() {
        cache.clear();
        persist();
    }

    public boolean contains(String product) {
        return cache.containsKey(product);
    }

    public void delete(Purchase value) {
        cache.remove(value.productId);
        persist();
    }

    public Purchase find(String product) {
        return cache.get(product);
    }

    public void persist() {
        String persist = Base64.encodeToString(gson.toJson(cache, type).getBytes(), Base64.DEFAULT);

        // The timestamp is refreshed on every persist, including after clear, so a cache that was
        // just emptied still counts as actual for the next 30 minutes.
        preferences.edit().putString(KEY_CACHE, persist).putLong(KEY_CACHE_TIME, System.currentTimeMillis()).apply();
    }

    public void save(Purchase value) {
        cache.put(value.productId, value);
        persist();
    }
}
