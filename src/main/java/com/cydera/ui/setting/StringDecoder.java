package com.cydera.ui.setting;

import com.cydera.flychat.advertise.ReflectionUtils;

/**
 * Rebuilds strings stored as XORed shorts.
 */
public class StringDecoder {

    public static int marker = 73;

    // XORs each value of the given range with the key.
    public static String decode(short[] shorts, int offset, int length, int key) {
        // Reads shorts[offset] to shorts[offset + length - 1]; a range past the array throws.
        char[] chars = new char[length];

        for (int index = 0; index < length; index++) {
            // Only the low 16 bits of key affect each char.
            chars[index] = (char) (shorts[offset + index] ^ key);
        }

        return new String(chars);
    }

    public static int key() {
        return 0x1a934a ^ ReflectionUtils.lookup("\u06da\u06d8\u06ec");
    }
}
