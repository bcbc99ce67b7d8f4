package com.google.firebase.a;

public class _u6e1u6dcu6d9 {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int _ۨۦۧۢ() {
        return 0;
    }
}
