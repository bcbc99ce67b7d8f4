/*
 * Holds a public static flag that starts as true, an XOR string decoder, and a key built by XORing
 * a constant with ReflectionUtils.decodeInt.
 */
package com.cydera.ui.adapter;

import com.cydera.flychat.advertise.ReflectionUtils;

public class FlagHolder {

    public static boolean flag = true;

    public static String decodeString(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is data[offset + i] XOR key, cut to 16 bits; for example 0x41 with key 1
            // gives 0x40.
            chars[i] = (char)((data[i+offset]) ^ key);
        }

        return new String(chars);
    }

    public static int key() {
        return 0xffe535fd ^ ReflectionUtils.decodeInt("\u06e8\u06eb\u06e0");
    }
}
