/*
 * Pairs a static offset field with an XOR string decoder and a key built by XORing a constant with
 * ReflectionUtils.decodeInt.
 */
package com.cydera.ui.adapter;

import com.cydera.flychat.advertise.ReflectionUtils;

public class LookupTable {
    public static int offset = -58;

    /**
     * The offset parameter hides the static field, so the field plays no part in decoding.
     */
    public static String decodeString(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)((data[i+offset]) ^ key);
        }

        return new String(chars);
    }

    public static int key() {
        return 0x001a8571 ^ ReflectionUtils.decodeInt("\u06d6\u06e0\u06e2");
    }
}
