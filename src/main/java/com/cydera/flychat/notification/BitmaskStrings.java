package com.cydera.flychat.notification;

import com.cydera.flychat.advertise.ReflectionUtils;

public class BitmaskStrings {

    /** Decodes len chars of src starting at off, each XOR-ed with key. */
    public static String xorString(final short[] src, final int off, final int len, final int key) {
        // The output length is len; off + len past the end of src throws
        // ArrayIndexOutOfBoundsException.
        final char[] out = new char[len];
        // Each result char is the low 16 bits of the short XOR-ed with key.
        for (int i = 0; i < len; i++) out[i] = (char) (src[off + i] ^ key);
        return new String(out);
    }

    public static int getMask() {
        // The mask is the XOR of this constant with the value decoded at run time.
        return 0xffe52c3c ^ ReflectionUtils.decodeInt("\u06eb\u06db\u06d9");
    }

    public static boolean initialized = false;
}
