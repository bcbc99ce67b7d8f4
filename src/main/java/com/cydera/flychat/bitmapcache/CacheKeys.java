package com.cydera.flychat.bitmapcache;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * CacheKeys helper class.
 */
public class CacheKeys {

    /**
     * This is a public mutable static value.
     */
    public static int seed = -26;

    /**
     * Decodes encoded characters by XOR-ing each one with the key.
     *
     * @param chars  Encoded string
     * @param offset Amount of characters to skip
     * @param length Number of characters to read
     * @return Decoded string
     */
    public static String decode(short[] chars, int offset, int length, int key) {
        // The caller must keep offset plus length within chars, otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = ((char) (chars[offset + i] ^ key));
        }

        return new String(result);
    }

    /**
     * The value is fixed, since it comes from the hash of a literal string.
     */
    public static int hashKey() {
        return 0xffe52703 ^ ReflectionUtils.hashOf("\u06ec\u06e7\u06e4");
    }

}
