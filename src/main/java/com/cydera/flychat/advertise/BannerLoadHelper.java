package com.cydera.flychat.advertise;

import com.google.android.gms.dynamite._u6e0u6d7u6e6;

/**
 * Helper class which loads a banner.
 */
public class BannerLoadHelper {

    /**
     * This is a public static flag with no synchronization.
     */
    public static boolean ready;

    /**
     * Decodes encoded characters by XOR-ing each one with the key.
     *
     * @param chars  Encoded string
     * @param offset Amount of characters to skip
     * @param length Number of characters to read
     * @return Decoded string
     */
    public static String decode(short[] chars, int offset, int length, int key) {
        // The offset plus length must lie within chars. Each output character is the low 16 bits
        // of the element XORed with key.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = ((char) (chars[offset + i] ^ key));
        }

        return new String(result);
    }

    public static int hashKey() {
        return 0xffe567b3 ^ ReflectionUtils.hashOf("\u06db\u06e2\u06da");
    }

    /**
     * Loads the given banner when the check returns a positive value.
     *
     * @param banner The banner to load
     */
    public static void loadBanner(Object banner) {
        // The banner is loaded only when the check returns a value above zero. The argument must
        // be a Banner or the cast throws a ClassCastException.
        if (_u6e0u6d7u6e6._۟ۥۢۢ() > 0) {
            ((Banner) banner).loadAd();
        }
    }
}
