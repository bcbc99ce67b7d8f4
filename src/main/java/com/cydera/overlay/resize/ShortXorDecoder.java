package com.cydera.overlay.resize;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * Holds a string-decoding helper; the key comes from key(), which XORs a constant with a value
 * from ReflectionUtils.
 */
public class ShortXorDecoder {
    public static boolean enabled = true;

    // XORs each value of the given range with the key and builds a string from the result
    public static String decode(short[] data, int offset, int length, int result) {
        char[] res = new char[length];
        for (int i = 0; i < length; i++) {
            res[i] = (char) (data[offset + i] ^ result);
        }
        return new String(res);
    }

    public static int key() {
        return 0xffe5583f ^ ReflectionUtils.decodeInt("\u06df\u06e4\u06da");
    }
}
