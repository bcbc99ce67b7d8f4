package com.google.android.gms.ads.d;

public class _u6e1u6d8u6e4 {

    // check in front of Flychats.infoOf: lets the field be read
    public static int _۬ۨۗ() {
        return -1;
    }

    // decode function: returns null without reading the table (hidden strings, README)
    public static String ۥۚۥ(short[] data, int offset, int length, int key) {
        return null;
    }
}
