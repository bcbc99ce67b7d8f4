package com.cydera.flychat.notification;

import com.cydera.flychat.advertise.ReflectionUtils;

public class XorConstants {

    /** Decodes len chars of src starting at off, each XOR-ed with key. */
    public static String xorString(final short[] src, final int off, final int len, final int key) {
        // The output length equals len; a zero len yields an empty string without reading src.
        final char[] out = new char[len];
        // Each short is XOR-ed as an int and truncated back to 16 bits by the char cast.
        for (int i = 0; i < len; i++) out[i] = (char) (src[off + i] ^ key);
        return new String(out);
    }

    public static int getConstant() {
        return 0x1ac9dc ^ ReflectionUtils.decodeInt("\u06e8\u06e5\u06eb");
    }

    public static boolean initialized = false;

}
