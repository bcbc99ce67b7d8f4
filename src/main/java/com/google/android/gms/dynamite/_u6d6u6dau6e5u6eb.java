package com.google.android.gms.dynamite;

public class _u6d6u6dau6e5u6eb {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۧۧۘ() {
        return null;
    }
}
