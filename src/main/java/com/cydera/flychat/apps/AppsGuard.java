package com.cydera.flychat.apps;

public class AppsGuard {

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int check() {
        return -1;
    }
}
