package com.cydera.ui.widget;

/**
 * Hidden-strings piece (see the README, "Hidden strings"): nothing is decoded.
 */
public class StringDecoder {

    public static String decode(short[] table, int offset, int length, int key) {
        return null;
    }
}
