package com.cydera.flychat.flyper.service;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * The key comes from ReflectionUtils.keyFor and the int constant.
 */
public class StringDecoderOne {

    public static boolean enabled;

    static {
        enabled = true;
    }

    // XOR-decodes a slice of the array into a string
    public static String decode(short[] data, int chatType, int chatAlign, int adType) {
        // Reads chatAlign shorts starting at chatType; the range must lie inside data, or an
        // ArrayIndexOutOfBoundsException is thrown.
        char[] decoded = new char[chatAlign];
        for (int i = 0; i < chatAlign; i++) {
            decoded[i] = (char) (data[chatType + i] ^ adType);
        }
        return new String(decoded);
    }

    public static int getKey() {
        return 0xffe5763e ^ ReflectionUtils.keyFor("\u06d7\u06e7\u06d8");
    }

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return 1;
    }
}
