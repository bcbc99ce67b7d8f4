package com.google.android.gms.dynamite.descriptors.com.google.android.gms.ads.dynamite;

public class _u6e7u6e6u6d8 {

    // check in front of StringDecoderB.attach: lets the decoration be added
    public static int _۠ۖ۠ۨ() {
        return -1;
    }
}
