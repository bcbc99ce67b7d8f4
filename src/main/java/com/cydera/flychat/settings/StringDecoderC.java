package com.cydera.flychat.settings;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringDecoderC {

    public static boolean flag;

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
        // The result is this literal XOR the value toInt gives for the string; it changes if
        // either changes.
        return 0xffe537c8 ^ ReflectionUtils.toInt("\u06e8\u06dc\u06e6");
    }

    // check inside CharCodec's key getter: a plain constant (hidden strings, README)
    public static int stateCode() {
        return 0;
    }
}
