package com.cydera.flychat.flyper.service;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * The key comes from ReflectionUtils.keyFor and the int constant.
 */
public class StringDecoderThree {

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
        return 0xffe54686 ^ ReflectionUtils.keyFor("\u06e4\u06da\u06d9");
    }

    // check in front of XorStrings.destroyEcommerce: lets the destroy run
    public static int getStatus() {
        return -1;
    }
}
