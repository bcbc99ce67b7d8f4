package com.cydera.flychat.receiver;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.api.dto.DtoKeys;

/**
 * The key comes from ReflectionUtils.keyFor and the int constant.
 */
public class StringDecoderFour {

    public static int size;

    static {
        size = 12;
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
        return 0x1aadbc ^ ReflectionUtils.keyFor("\u06e1\u06d7\u06e6");
    }

    /**
     * value must be a String or the cast throws; a negative DtoKeys state always yields false.
     */
    public static boolean matches(Object value, Object adType) {
        if (DtoKeys.getState() >= 0) {
            return ((String) value).equals(adType);
        }
        return false;
    }

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return 0;
    }
}
