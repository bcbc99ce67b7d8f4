/*
 * Pairs an XOR decoder for runs of shorts with computeKey, which XORs a fixed constant with
 * ReflectionUtils.resolveKey's result. seed starts at 65.
 */
package com.cydera.ui.theme;

import com.cydera.flychat.advertise.ReflectionUtils;

public class ThemeStringTable {

    public static int seed = 65;


    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }

    public static int computeKey() {
        return 0xffe52ae9 ^ ReflectionUtils.resolveKey("\u06eb\u06e7\u06e7");
    }
}
