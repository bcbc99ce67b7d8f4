package com.google.a.a;

public class _u6dfu6e7u6e2 {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int _ۙۙۦ() {
        return 0;
    }
}
