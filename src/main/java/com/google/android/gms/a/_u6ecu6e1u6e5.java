package com.google.android.gms.a;

public class _u6ecu6e1u6e5 {

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int _ۖۧۙ() {
        return 0;
    }
}
