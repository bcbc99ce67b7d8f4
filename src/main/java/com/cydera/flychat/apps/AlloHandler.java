package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;

/**
 * Handler for notifications from com.google.android.apps.fireball (Allo). It posts them as
 * Messenger does: the title names the conversation, and in a group the text has the form
 * "Sender: message".
 */
public class AlloHandler extends MessengerHandler {
    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 13;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_allo);
    }

    @Override
    public String getPackageName() {
        return "com.google.android.apps.fireball";
    }
}
