package com.google.firebase.provider;

public class _u6d6u6dcu6ebu6dc {

    // check in front of Flychats.schemeOf: lets the field be read
    public static int _ۗۤۙ() {
        return -1;
    }
}
