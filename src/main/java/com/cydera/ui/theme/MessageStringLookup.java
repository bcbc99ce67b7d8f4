/*
 * Holds an XOR decoder, a computeKey that mixes a constant with ReflectionUtils.resolveKey, and a
 * package-name getter guarded by a static check. flag starts false.
 */
package com.cydera.ui.theme;

import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.android.gms.ads.c._u6e8u6e8u6d8;

public class MessageStringLookup {

    public static boolean flag = false;


    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }


    public static int computeKey() {
        return 0x1aa62d ^ ReflectionUtils.resolveKey("\u06df\u06d7\u06e5");
    }

    /**
     * Returns the package name only when the check yields zero or less, and null otherwise. A null
     * messageObj then fails on getPackageName, and an object of another type fails the cast.
     */
    public static String packageNameOf(Object messageObj) {
        if (_u6e8u6e8u6d8._ۡۚ۫() <= 0) {
            AppRegistry.AppHandler message = (AppRegistry.AppHandler) messageObj;

            return message.getPackageName();
        }
        else return null;
    }
}
