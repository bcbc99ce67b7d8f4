package com.google.a;

public class _u6d7u6e5u6e5 {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _۟۬ۜ(short[] data, int offset, int length, int key) {
        return null;
    }
}
