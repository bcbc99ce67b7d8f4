package com.cydera.flychat.utils;

public class PackageUtils {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String key() {
        return null;
    }
}
