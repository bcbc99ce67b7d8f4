package com.cydera.flychat.activity;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * The type Xor string decoder.
 */
public class XorStringDecoder {

    /**
     * Instantiates a new Xor string decoder.
     */
    public XorStringDecoder() {
    }

    /**
     * Decode string.
     *
     * @param data   the data
     * @param offset the offset
     * @param length the length
     * @param key    the key
     * @return the string
     */
    public static java.lang.String decode(short[] data, int offset, int length, int key) {
        // Result has exactly length chars; data must hold at least offset + length entries, or the
        // loop throws an index exception.
        char[] result = new char[length];

        for (int i = 0; i < length; i++)
            result[i] = (char) (data[offset + i] ^ key);

        return new java.lang.String(result);
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public static int getKey() {
        // The key comes from a constant mixed with a value read through ReflectionUtils, so it is
        // known only at runtime.
        return 0x1a9d37 ^ ReflectionUtils.reflectInt("\u06dc\u06eb\u06d6");
    }

    /**
     * The constant enabled.
     */
    public static boolean enabled = true;
}
