package com.google.ads.mediation.admob;

public class _u6d8u6e8u6e5 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۧ۬۬() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۦۛۚ() {
        return null;
    }
}
