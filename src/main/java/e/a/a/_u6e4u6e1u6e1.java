/*
 * Offers the same slice-to-String helper and constant-XOR lookup as its sibling classes. It also
 * has a method that returns a fixed string or null, depending on a call's result.
 */
package e.a.a;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.android.gms.common.annotation._u6dfu6d7u6e1;

public class _u6e4u6e1u6e1 {
    public static int _۫ۜۦ = -72;

    public static String _۫ۖۘۚ(short[] ss, int i, int i1, int i2) {
        char[] cs = new char[i1];
        for (int i3 = 0; i3 < i1; i3++) {
            cs[i3] = (char) (ss[i + i3] ^ i2);
        }
        return new String(cs);
    }

    public static int _ۖۗۜ() {
        return 0xffe55a48 ^ ReflectionUtils.intForKey("\u06df\u06d6\u06e1");
    }

    public static String _۫ۧ۠() {
        // A fixed string is returned when the call yields zero or less; any positive result gives
        // null.
        return _u6dfu6d7u6e1.ۦۤۚ() <= 0 ? "\u06da\u06e7\u06e6" : null;
    }
}
