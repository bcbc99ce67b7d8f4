package com.google.android.gms.ads.d;

public class _u6e2u6e7u6e4u6dc {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۢۙۢ() {
        return null;
    }
}
