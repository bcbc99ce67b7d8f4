/*
 * Shows the changelog inside the navigation shell. It marks its drawer entry and fills the
 * changelog widget from a raw resource.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.navigation.NavigationActivity;
import com.cydera.ui.widget.Changelog;
import com.cydera.ui.widget.IntentLauncher;

/**
 * The changelog, read from the raw resource changelog.json.
 */
public class Changes extends NavigationActivity {

    public static void start(Context context) {
        IntentLauncher.start(context, new Intent(context, Changes.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_changes;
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

        // Entry 6 of the navigation is marked as this screen's before the changelog is loaded.
        navigation.setSelected(6, false);
        ((Changelog) findViewById(R.id.changelog)).loadChangelog(R.raw.changelog);
    }
}
