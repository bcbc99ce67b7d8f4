package com.cydera.flychat.service;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * Utility to Decode the strings used in the App.
 */
public class StringDecoder {

    /**
     * Decodes an encoded String
     * @param symbols Encoded data.
     * @param off Symbol data offset
     * @param len Symbol data length
     * @param key Key to decode the data
     * @return New decoded String.
     */
    public static String decode(short[] symbols, int off, int len, int key) {

        char[] result = new char[len];

        for (int i = 0; i < len; ++i) {
            result[i] = (char) (symbols[off + i] ^ key);
        }

        return new String(result);
    }

    /**
     * Mixes a fixed value with a value resolved by {@link ReflectionUtils}.
     * @return Hash
     */
    public static int hash() {

        return 0xffe57604 ^ ReflectionUtils.resolve("\u06d7\u06e5\u06e2");
    }

    public static int KEY = -50;
}
