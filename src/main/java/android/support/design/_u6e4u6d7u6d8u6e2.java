package android.support.design;

import com.cydera.flychat.view.Info;

public class _u6e4u6d7u6d8u6e2 {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String _ۡۧۚ() {
        return null;
    }

    // outlined call: Info.setImage(resource)
    public static void _ۤۧ۫(Object info, int resource) {
        ((Info) info).setImage(resource);
    }
}
