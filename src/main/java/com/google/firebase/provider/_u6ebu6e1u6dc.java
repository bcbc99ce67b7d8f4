package com.google.firebase.provider;

public class _u6ebu6e1u6dc {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۦۗۢ() {
        return null;
    }
}
