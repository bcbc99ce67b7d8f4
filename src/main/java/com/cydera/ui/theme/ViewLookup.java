/*
 * Holds an XOR decoder, a view finder guarded by a static check, a computeKey mixing a constant
 * with ReflectionUtils.resolveKey, and a constant getter. flag evaluates to false at class load.
 */
package com.cydera.ui.theme;

import android.view.View;

import com.cydera.flychat.activity.Flychats;
import com.cydera.flychat.advertise.ReflectionUtils;
import com.google.android.gms.ads.internal.overlay._u6dfu6d9u6e7;

public class ViewLookup {

    public static boolean flag = true && !true;


    public static String decode(short[] n, int off, int cnt, int key) {
        char[] chars = new char[cnt];
        for (int i = 0; i < cnt; i++)
            chars[i] = (char) (n[off + i] ^ key);
        return new String(chars);
    }

    /**
     * Casts activityObj to Flychats and looks up id only when the check is positive, otherwise
     * returning null. Callers must therefore handle null both for this case and for an id with no
     * view.
     */
    public static View findView(Object activityObj, int id) {
        if (_u6dfu6d9u6e7._ۢۥۢۤ() > 0) {
            Flychats activity = (Flychats) activityObj;

            return activity.findViewById(id);
        }
        else return null;
    }


    public static int computeKey() {
        return 0xffe54312 ^ ReflectionUtils.resolveKey("\u06e5\u06d9\u06e8");
    }

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int getValue() {
        return 0;
    }
}
