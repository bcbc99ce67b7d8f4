package com.cydera.flychat.ecommerce;

public class XorStringDecoder {

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return 0;
    }
}
