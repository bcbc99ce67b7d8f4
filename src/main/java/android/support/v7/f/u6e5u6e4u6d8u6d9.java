package android.support.v7.f;

public class u6e5u6e4u6d8u6d9 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۤۘۘ() {
        return null;
    }
}
