/*
 * Holds two static helpers: one XORs a slice of shorts with a key to build a String, the other
 * XORs a constant with an int fetched by key.
 */
package e.a.a;

import com.cydera.flychat.advertise.ReflectionUtils;

public class _u6ecu6e1u6e1 {
    public static int _ۖۤۦ = -73;

    public static String _ۜۗۤ(short[] ss, int i, int i1, int i2) {
        char[] cs = new char[i1];
        for (int i3 = 0; i3 < i1; i3++) {
            cs[i3] = (char) (ss[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public static int _ۚۖۜ() {
        return 0xffe52cf4 ^ ReflectionUtils.intForKey("\u06eb\u06d7\u06e1");
    }
}
