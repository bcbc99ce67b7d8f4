/*
 * Rebuilds text from a short array by XORing each value with an int key; getKey derives that key
 * from a constant and the value ReflectionUtils.lookup returns.
 */
package com.cydera.flychat.apps;

import com.cydera.flychat.advertise.ReflectionUtils;

public class StringDecryptor {

    public static boolean enabled = true;

    // XORs each value of the given slice with the key
    public static String decode(final short[] s, final int casio, final int mc2, final int pro) {
        final char[] back = new char[mc2];

        for (int ckd = 0; ckd < mc2; ++ckd) {
            // With casio 2 and mc2 3 this reads s[2], s[3] and s[4].
            back[ckd] = (char) (s[casio + ckd] ^ pro);
        }

        return new String(back);
    }


    public static int getKey() {
        return (0x1aaa2b ^ ReflectionUtils.lookup("\u06e0\u06d9\u06e7"));
    }
}
