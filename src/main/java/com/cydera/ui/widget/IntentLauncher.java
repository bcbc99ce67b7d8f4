package com.cydera.ui.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the screens. check() and key() are hidden-strings pieces (see the README, "Hidden
 * strings").
 */
public class IntentLauncher {

    public static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }

    /**
     * Guard in Flychats.keyOf: negative, so keyOf hashes nothing and yields 0.
     */
    public static int check() {
        return -1;
    }

    /**
     * Key getter that only feeds Flychats.keyOf: null.
     */
    public static String key() {
        return null;
    }
}
