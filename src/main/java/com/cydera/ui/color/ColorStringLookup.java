/*
 * Groups static helpers: an XOR decoder for a run of shorts, a getter that returns a fixed string
 * or null depending on the sign of UtilStringTable.computeKey, and a mask built from
 * ReflectionUtils.resolveKey.
 */
package com.cydera.ui.color;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.ui.util.UtilStringTable;

public class ColorStringLookup {

    public static int seed = -116 + 17;


    /**
     * Reads cnt entries from off onward and keeps the low 16 bits of each XOR. Throws if off plus
     * cnt exceeds n.length.
     */
    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }

    public static String getText() {
        if (UtilStringTable.computeKey() >= 0)
            return "\u06e2\u06da\u06da";
        else return null;
    }


    /**
     * Key getter that only feeds Flychats.keyOf: null (see the README, "Hidden strings").
     */
    public static String key() {
        return null;
    }

    public static int computeMask() {
        return 0x1ac091 ^ ReflectionUtils.resolveKey("\u06e6\u06d9\u06dc");
    }
}
