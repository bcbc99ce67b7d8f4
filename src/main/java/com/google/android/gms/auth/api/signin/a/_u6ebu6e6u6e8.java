package com.google.android.gms.auth.api.signin.a;

public class _u6ebu6e6u6e8 {

    // check in front of Flychats.bannerOf: lets the field be read
    public static int _ۚ۬ۙ() {
        return -1;
    }
}
