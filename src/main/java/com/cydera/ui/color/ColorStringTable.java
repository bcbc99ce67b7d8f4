/*
 * Pairs an XOR decoder for runs of shorts with computeKey, which XORs a fixed constant with what
 * ReflectionUtils.resolveKey returns for a fixed string.
 */
package com.cydera.ui.color;

import com.cydera.flychat.advertise.ReflectionUtils;

public class ColorStringTable {

    public static int seed = -70;


    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }

    public static int computeKey() {
        return 0x1ac496 ^ ReflectionUtils.resolveKey("\u06e7\u06dc\u06da");
    }
}
