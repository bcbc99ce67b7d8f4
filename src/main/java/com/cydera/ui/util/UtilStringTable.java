/*
 * Pairs an XOR decoder for runs of shorts with computeKey, which XORs a fixed constant with
 * ReflectionUtils.resolveKey's result. ColorStringLookup.getText branches on that key's sign.
 */
package com.cydera.ui.util;

import com.cydera.flychat.advertise.ReflectionUtils;

public class UtilStringTable {

    public static int seed = -62 + 17;


    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }

    public static int computeKey() {
        return 0x1ad36a ^ ReflectionUtils.resolveKey("\u06eb\u06d9\u06e2");
    }
}
