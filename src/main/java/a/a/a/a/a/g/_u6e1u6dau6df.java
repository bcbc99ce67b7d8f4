package a.a.a.a.a.g;

public class _u6e1u6dau6df {

    // check inside a key getter: a plain constant (hidden strings, README)
    public static int _ۗ۫ۨ() {
        return 0;
    }
}
