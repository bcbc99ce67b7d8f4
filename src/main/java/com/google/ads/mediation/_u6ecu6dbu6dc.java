package com.google.ads.mediation;

public class _u6ecu6dbu6dc {

    // decode function: returns null without reading the table (hidden strings, README)
    public static String _ۤۛۧ(short[] data, int offset, int length, int key) {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۘۢۛۢ() {
        return null;
    }
}
