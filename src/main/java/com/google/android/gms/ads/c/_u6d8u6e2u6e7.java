package com.google.android.gms.ads.c;

public class _u6d8u6e2u6e7 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۛۢۙ() {
        return null;
    }
}
