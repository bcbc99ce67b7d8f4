package com.cydera.flychat.advertise;

import a.a.a.a.a.g._u6e1u6dau6df;

/**
 * Holds a seed value and decoding helpers.
 */
public class AdKeys {

    /**
     * This is a public mutable static value.
     */
    public static int seed = -25;

    /**
     * Decodes encoded characters by XOR-ing each one with the key.
     *
     * @param chars  Encoded string
     * @param offset Amount of characters to skip
     * @param length Number of characters to read
     * @return Decoded string
     */
    public static String decode(short[] chars, int offset, int length, int key) {
        // The range must fit within chars, in the same way as ReflectionUtils.decodeChars.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = ((char) (chars[offset + i] ^ key));
        }

        return new String(result);
    }

    public static int hashKey() {
        return 0x1aab2c ^ ReflectionUtils.hashOf("\u06e0\u06e2\u06d7");
    }

    /**
     * Returns a fixed string when the check returns a positive value.
     *
     * @return The string, or null otherwise
     */
    public static String value() {
        // Callers must handle null, which is returned whenever the check is zero or negative.
        return _u6e1u6dau6df._ۗ۫ۨ() > 0 ? "\u06d7\u06da\u06e2" : null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String key() {
        return null;
    }
}
