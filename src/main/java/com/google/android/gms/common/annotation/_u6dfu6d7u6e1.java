package com.google.android.gms.common.annotation;

public class _u6dfu6d7u6e1 {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int ۦۤۚ() {
        return 0;
    }
}
