package com.cydera.flychat.image;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringDecoderD {

    public static int seed = 9;

    // XORs each char of the given slice with the key
    public static String decode(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            // Each char is the low 16 bits of data[offset + i] XOR key; offset + length must stay
            // within data, or the loop throws.
            chars[i] = (char)(data[offset + i] ^ key);
        }
        return new String(chars);
    }

    public static int constant() {
        return 0x1ad8f3 ^ ReflectionUtils.toInt("\u06ec\u06e8\u06e1");
    }

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return -1;
    }
}
