package com.cydera.flychat.notification;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.flyper.service.StringDecoderThree;

public class XorStrings {

    /** Decodes len chars of src starting at off, each XOR-ed with key. */
    public static String xorString(final short[] src, final int off, final int len, final int key) {
        // The result always has exactly len chars; off + len must not exceed src.length or the
        // loop throws ArrayIndexOutOfBoundsException.
        final char[] out = new char[len];
        // Only the low 16 bits of the XOR survive the char cast, and a negative short is
        // sign-extended before the XOR.
        for (int i = 0; i < len; i++) out[i] = (char) (src[off + i] ^ key);
        return new String(out);
    }

    public static int getKey() {
        // Both operands are combined with XOR, so the key is fixed only once decodeInt returns a
        // fixed value.
        return 0xffe52c9f ^ ReflectionUtils.decodeInt("\u06eb\u06d8\u06d7");
    }

    public static boolean initialized = false;

    /** Destroys the given GoogleEcommerce instance when the status is negative. */
    public static void destroyEcommerce(Object o){
        // The cast runs only when the status is negative, so any other object type passes
        // unnoticed on a non-negative status but throws ClassCastException otherwise.
        if (StringDecoderThree.getStatus() < 0) {
            ((com.cydera.flychat.ecommerce.GoogleEcommerce) o).destroy();
        }
    }

    // decode function: returns null without reading the table (hidden strings, README)
    public static String decode(short[] data, int offset, int length, int key) {
        return null;
    }
}
