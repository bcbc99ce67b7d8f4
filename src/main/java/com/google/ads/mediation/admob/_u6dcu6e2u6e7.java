package com.google.ads.mediation.admob;

import android.view.View;

public class _u6dcu6e2u6e7 {

    // outlined call: View.setVisibility(visibility)
    public static void _۟ۡۖ(Object view, int visibility) {
        ((View) view).setVisibility(visibility);
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۬ۗۗ() {
        return null;
    }
}
