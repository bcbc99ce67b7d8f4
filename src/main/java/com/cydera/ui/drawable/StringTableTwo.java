/*
 * Converts a slice of a short array into a String by XOR with an int key. computeSeed derives an
 * int by XOR of a fixed constant with ReflectionUtils.keyFor.
 */
package com.cydera.ui.drawable;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringTableTwo {
    public static boolean flag;

    // XOR-decodes len chars of buf starting at off
    public static String decode(short[] buf, int off, int len, int key) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // The char cast keeps only the low 16 bits of each XOR result.
            chars[i] = (char) (buf[off + i] ^ key);
        }
        return new String(chars);
    }

    public static int computeSeed() {
        return 0x1A8DF9 ^ ReflectionUtils.keyFor("\u06d8\u06e8\u06da");
    }
}
