package com.google.firebase.provider;

public class _u6dfu6e4u6d7 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۛ۫۠() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۛۢۤ() {
        return null;
    }
}
