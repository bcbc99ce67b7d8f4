/*
 * Holds two static helpers: one XORs a slice of shorts with a key to build a String, the other
 * XORs a constant with an int fetched by key.
 */
package e.a.a;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6e8u6dau6d9 {
    public static int _ۤۖۥ = -35;

    public static String _ۜۙۥۚ(short[] ss, int i, int i1, int i2) {
        char[] cs = new char[i1];
        for (int i3 = 0; i3 < i1; i3++) {
            cs[i3] = (char) (ss[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public static int _ۢ۠ۨ() {
        return 0xffe56886 ^ ReflectionUtils.intForKey("\u06db\u06d8\u06d6");
    }
}
