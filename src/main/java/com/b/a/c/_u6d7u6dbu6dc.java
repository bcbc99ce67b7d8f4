package com.b.a.c;

public class _u6d7u6dbu6dc {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _۬۫ۥۢ(short[] data, int offset, int length, int key) {
        return null;
    }
}
