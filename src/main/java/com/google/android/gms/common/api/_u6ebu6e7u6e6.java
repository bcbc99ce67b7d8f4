package com.google.android.gms.common.api;

public class _u6ebu6e7u6e6 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۟۫ۚۙ() {
        return null;
    }
}
