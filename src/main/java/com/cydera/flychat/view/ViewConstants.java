package com.cydera.flychat.view;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.ui.theme.ViewLookup;

/**
 * Store of Text
 */
public class ViewConstants {

    public static int KEY = -33;

    /**
     * Decode the String from the encoded value
     * @param symbols Encoded data
     * @param off Symbol data offset
     * @param len Symbol data length
     * @param key Key to decode the data
     * @return New decoded String
     */
    public static String decode(short[] symbols, int off, int len, int key) {

        char[] result = new char[len];
        for (int i = 0; i < len; ++i) result[i] = (char) (symbols[off + i] ^ key);

        return new String(result);
    }

    /**
     * Mask generator
     * @return Mask
     */
    public static int mask() {

        return 0x1ac433 ^ ReflectionUtils.resolve("\u06e7\u06d8\u06e2");
    }

    /**
     * Returns a stored string when the lookup value is not positive, otherwise null.
     * @return String value
     */
    public static String getText() {

        return ViewLookup.getValue() > 0 ? null : "\u06e4\u06e6\u06e8";
    }

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return -1;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String key() {
        return null;
    }
}
