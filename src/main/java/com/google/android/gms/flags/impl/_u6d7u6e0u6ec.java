package com.google.android.gms.flags.impl;

public class _u6d7u6e0u6ec {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۫ۨۖ() {
        return null;
    }
}
