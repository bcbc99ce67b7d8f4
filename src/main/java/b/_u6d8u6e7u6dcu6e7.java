package b;

public class _u6d8u6e7u6dcu6e7 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _۠ۚۜ() {
        return null;
    }
}
