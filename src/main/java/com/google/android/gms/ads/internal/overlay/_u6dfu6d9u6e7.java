package com.google.android.gms.ads.internal.overlay;

public class _u6dfu6d9u6e7 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۙۡۧۢ() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۨۖ۠() {
        return null;
    }

    // check in front of ViewLookup.findView: lets the lookup run
    public static int _ۢۥۢۤ() {
        return 1;
    }
}
