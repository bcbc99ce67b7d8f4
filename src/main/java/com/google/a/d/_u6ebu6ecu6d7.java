package com.google.a.d;

import android.content.Intent;
import com.cydera.flychat.ecommerce.GoogleEcommerce;

public class _u6ebu6ecu6d7 {

    // outlined call: GoogleEcommerce.activityResult(requestCode, resultCode, data)
    public static void _ۖۧۛ(Object ecommerce, int requestCode, int resultCode, Object data) {
        ((GoogleEcommerce) ecommerce).activityResult(requestCode, resultCode, (Intent) data);
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۗۢۤ() {
        return null;
    }
}
