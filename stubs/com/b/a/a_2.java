/*
 * Stand-in for the crash reporter (an outside service), under the name the app calls: it logs the
 * error.
 */
package com.b.a;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    /**
     * Reports a caught error.
     */
    public static void a(Throwable error) {
        Log.e("Flychat", "Reported error", error);
    }
}
