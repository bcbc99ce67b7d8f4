package com.cydera.flychat.api.dto;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * Holds a flag and decoding helpers.
 */
public class DtoKeys {

    /**
     * This is a public static flag with no synchronization.
     */
    public static boolean ready;

    /**
     * Decodes encoded characters by XOR-ing each one with the key.
     *
     * @param chars  Encoded string
     * @param offset Amount of characters to skip
     * @param length Number of characters to read
     * @return Decoded string
     */
    public static String decode(short[] chars, int offset, int length, int key) {
        // The offset plus length must not run past the end of chars. A zero length yields an empty
        // string.
        char[] result = new char[length];

        for (int i = 0; i < length; i++) {
            result[i] = ((char) (chars[offset + i] ^ key));
        }

        return new String(result);
    }

    /**
     * The result is a constant per run, because it comes from String.hashCode of a literal.
     */
    public static int hashKey() {
        return 0x1aaf3c ^ ReflectionUtils.hashOf("\u06e1\u06e4\u06d6");
    }

    // check in front of StringDecoderFour.matches: lets the comparison run
    public static int getState() {
        return 0;
    }
}
