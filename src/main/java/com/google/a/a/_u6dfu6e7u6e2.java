package com.google.a.a;

public class _u6dfu6e7u6e2 {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int _ۙۙۦ() {
        return 0;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۫۟ۘ() {
        return null;
    }
}
