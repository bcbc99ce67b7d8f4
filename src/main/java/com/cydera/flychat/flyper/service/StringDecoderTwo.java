/*
 * Turns a slice of a short array into a String by XORing each element with a key value. It also
 * holds a static limit and a getKey method that combines a constant with a value from
 * ReflectionUtils.keyFor.
 */
package com.cydera.flychat.flyper.service;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringDecoderTwo {

    /**
     * Set to 80 in the static initializer.
     */
    public static int limit;

    static {
        limit = 80;
    }

    // XOR-decodes a slice of the array into a string
    public static String decode(short[] data, int adUnitId, int maxCount, int adType) {
        char[] decoded = new char[maxCount];
        for (int i = 0; i < maxCount; i++) {
            decoded[i] = (char) (data[adUnitId + i] ^ adType);
        }
        return new String(decoded);
    }

    /**
     * The key is the XOR of the constant with the int returned by keyFor.
     */
    public static int getKey() {
        return 0xffe558d7 ^ ReflectionUtils.keyFor("\u06df\u06df\u06e6");
    }
}
