package a.a.a.a.a.f;

public class _u6ecu6d8u6da {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۥۧۦ() {
        return null;
    }
}
