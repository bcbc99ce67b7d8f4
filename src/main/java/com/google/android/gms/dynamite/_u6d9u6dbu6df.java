package com.google.android.gms.dynamite;

public class _u6d9u6dbu6df {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۗ۟ۢ() {
        return null;
    }
}
