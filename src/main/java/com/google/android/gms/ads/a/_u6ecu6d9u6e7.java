package com.google.android.gms.ads.a;

public class _u6ecu6d9u6e7 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۙۗۜۧ() {
        return null;
    }
}
