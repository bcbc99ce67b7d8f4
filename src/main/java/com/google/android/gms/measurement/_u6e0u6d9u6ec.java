package com.google.android.gms.measurement;

public class _u6e0u6d9u6ec {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۙۡۥ() {
        return null;
    }
}
