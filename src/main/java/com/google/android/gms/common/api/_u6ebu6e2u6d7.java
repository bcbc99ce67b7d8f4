package com.google.android.gms.common.api;

public class _u6ebu6e2u6d7 {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _ۢۢۦ(short[] data, int offset, int length, int key) {
        return null;
    }
}
