/*
 * Rebuilds a string from a slice of a short array by XOR-ing each element with a key, and exposes
 * a seed field and constant(), which XORs a fixed value with ReflectionUtils.toInt's result.
 */
package com.cydera.flychat.settings;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringDecoderA {

    public static int seed = 32;

    // XORs each char of the given slice with the key
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int constant() {
        return 0xffe52c92 ^ ReflectionUtils.toInt("\u06eb\u06d8\u06e7");
    }

}
