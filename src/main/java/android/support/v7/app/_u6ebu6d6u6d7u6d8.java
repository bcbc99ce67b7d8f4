package android.support.v7.app;

public class _u6ebu6d6u6d7u6d8 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۖۗ۫() {
        return null;
    }
}
