package com.google.android.gms.c;

public class _u6ebu6d7u6e2 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۥۗۜ() {
        return null;
    }
}
