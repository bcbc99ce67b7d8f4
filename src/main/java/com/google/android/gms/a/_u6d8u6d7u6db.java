package com.google.android.gms.a;

public class _u6d8u6d7u6db {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۜۦۤ() {
        return null;
    }
}
