/*
 * Shows the introduction inside the navigation shell and records the intro as seen as soon as the
 * screen is created. One button opens the system notification-access settings. The other posts a
 * demo notification through Receiver, with the app's name as the title.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.navigation.NavigationActivity;
import com.cydera.flychat.receiver.Receiver;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.widget.IntentLauncher;

/**
 * The introduction: what the app does, the notification access it needs, and a try with the
 * app's own demo chat. Opening it records the intro as seen.
 */
public class Intro extends NavigationActivity {

    /**
     * The system screen that grants notification access.
     */
    public static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    public static void start(Context context) {
        IntentLauncher.start(context, new Intent(context, Intro.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_intro;
    }

    @Override
    protected int getSchemeId() {
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigation.setSelected(1, false);
        // Written on every creation, before the user has read anything, so isIntro becomes true
        // even if the screen is left at once.
        new Settings.ChatSettings(this).setIntro(true);

        findViewById(R.id.access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit intent built only from the action string, so the system resolves
                // which settings screen opens.
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts come from string resources, so the demo follows the device language.
                Receiver.showNotification(Intro.this, getString(R.string.app), getString(R.string.intro_demo_message));
            }
        });
    }
}
