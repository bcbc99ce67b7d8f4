/*
 * Casts the object to Context and passes it to Intro.start; non-Context arguments throw
 * ClassCastException.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import com.cydera.flychat.activity.Intro;

public class _u6dfu6e0u6e6 {

    // outlined call: Intro.start(context)
    public static void _ۛۢۚۘ(Object context) {
        Intro.start((Context) context);
    }
}
