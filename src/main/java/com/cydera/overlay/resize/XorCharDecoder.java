package com.cydera.overlay.resize;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * Same decoding as ShortXorDecoder, paired with a different key constant.
 */
public class XorCharDecoder {
    public static int shift = 24;

    // XORs each value of the given range with the key and builds a string from the result
    public static String decode(short[] data, int offset, int length, int result) {
        char[] res = new char[length];
        for (int i = 0; i < length; i++) {
            res[i] = (char) (data[offset + i] ^ result);
        }
        return new String(res);
    }

    public static int key() {
        return 0x001a8961 ^ ReflectionUtils.decodeInt("\u06d7\u06e1\u06da");
    }

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return 0;
    }
}
