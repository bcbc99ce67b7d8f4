package com.cydera.ui.compat;

import android.app.Activity;

/**
 * Hidden-strings piece called by Flychats (see the README, "Hidden strings").
 */
public class CompatDecoder {

    /**
     * Called before the activity's super.onCreate. The toolkit's themes already come without a
     * window action bar, so the toolbar can be set up without any preparation here.
     */
    public static void init(Activity activity) {
    }

    /**
     * Guard in front of one of Flychats' decodes: positive, so that decode is skipped.
     */
    public static int check() {
        return 1;
    }
}
