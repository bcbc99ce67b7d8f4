package com.cydera.flychat.activity;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * The type Xor strings.
 */
public class XorStrings {

    /**
     * Instantiates a new Xor strings.
     */
    public XorStrings() {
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
    public static String decode(short[] data, int offset, int length, int key) {
        // Result has exactly length chars; data must hold at least offset + length entries, or the
        // loop throws an index exception.
        char[] result = new char[length];

        for (int i = 0; i < length; i++)
            result[i] = (char) (data[offset + i] ^ key);

        return new String(result);
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public static int getKey() {
        // The key depends on a value read through ReflectionUtils, so it is not fixed in this
        // class.
        return 0xffe5598d ^ ReflectionUtils.reflectInt("\u06df\u06db\u06d7");
    }

    /**
     * The constant enabled.
     */
    public static boolean enabled;
}
