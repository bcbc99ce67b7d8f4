package android.support.v7.b.a;

public class _u6e0u6dau6eb {

    // check in front of a decode: a plain constant that skips it (hidden strings, README)
    public static int _ۧۨۥ() {
        return -1;
    }
}
