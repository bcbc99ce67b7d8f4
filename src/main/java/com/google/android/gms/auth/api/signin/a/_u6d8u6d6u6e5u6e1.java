package com.google.android.gms.auth.api.signin.a;

public class _u6d8u6d6u6e5u6e1 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۬ۙۘ() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۠۟۠() {
        return null;
    }
}
