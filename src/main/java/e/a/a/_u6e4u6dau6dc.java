/*
 * Holds two static helpers: one builds a String from a slice of a short array, the other combines
 * a fixed constant with a looked-up int.
 */
package e.a.a;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6e4u6dau6dc {
    public static boolean _ۘۙۖ;

    public static String _ۙۨۚ(short[] ss, int i, int i1, int i2) {
        char[] cs = new char[i1];
        for (int i3 = 0; i3 < i1; i3++) {
            // Character i3 is ss[i + i3] XOR i2. For example, with i = 0, i1 = 2 and i2 = 0, the
            // input {65, 66} gives "AB".
            cs[i3] = (char) (ss[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public static int _ۖ۟۫() {
        return 0x1a8577 ^ ReflectionUtils.intForKey("\u06d6\u06e0\u06d6");
    }
}
