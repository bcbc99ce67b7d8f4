/*
 * Converts a slice of a short array into a String by XOR with an int key. computeMask derives an
 * int by XOR of a fixed constant with ReflectionUtils.keyFor.
 */
package com.cydera.ui.drawable;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringTableThree {
    public static int salt = 0x1B;

    // XOR-decodes len chars of buf starting at off
    public static String decode(short[] buf, int off, int len, int key) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // The char cast keeps only the low 16 bits of each XOR result.
            chars[i] = (char) (buf[off + i] ^ key);
        }
        return new String(chars);
    }

    public static int computeMask() {
        return 0xffe555f2 ^ ReflectionUtils.keyFor("\u06e0\u06da\u06e2");
    }
}
