package com.cydera.common;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the running overlay service that the settings changed, so that its app monitor looks
 * again at whether to poll.
 */
public class Notifier {

    public static final String ACTION_CHANGED = "com.cydera.common.CHANGED";

    public static void notifyChanged(Context context) {
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }
}
