package com.google.android.gms.ads.c.a;

public class _u6dbu6dbu6ebu6d9 {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _ۚۙ۟(short[] data, int offset, int length, int key) {
        return null;
    }
}
