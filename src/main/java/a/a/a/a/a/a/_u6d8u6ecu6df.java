package a.a.a.a.a.a;

public class _u6d8u6ecu6df {

    // check in front of Flychats.navigationOf: lets the field be read
    public static int _ۙۗۤ() {
        return -1;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۦ۟ۛ() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۢۤۙ() {
        return null;
    }

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۛۘۨ() {
        return null;
    }
}
