package android.support.v7.view;

import com.cydera.flychat.view.Info;

public class _u6ebu6d8u6eb {

    // key getter: feeds only Flychats.keyOf, a plain null (hidden strings, README)
    public static String ۥ۫۫() {
        return null;
    }

    // outlined call: Info.setOnActionListener(listener)
    public static void _ۚ۠۬(Object info, Object listener) {
        ((Info) info).setOnActionListener((Info.OnActionListener) listener);
    }
}
