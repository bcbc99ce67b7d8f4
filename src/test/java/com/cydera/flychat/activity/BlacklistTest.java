/*
 * Robolectric tests for the screen that lets the user pick launcher apps for the blacklist. Before
 * each test, two launcher apps are installed into the shadow package manager. open() starts the
 * screen through its own start intent, and rows() waits for loading to end, then reads each
 * visible row as "label:checked". The single test clicks row switches and checks three things: the
 * blacklist kept in ChatSettings, the rows after a rebind and after a fresh screen, and the
 * shared-preferences XML written to disk.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Text;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The blacklist of launcher apps.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

    /**
     * Runs before each test. It installs packages "org.game" and "org.chat" labelled "Game" and
     * "Chat". Each gets a ".Main" activity with a MAIN/LAUNCHER filter, so a query for launcher
     * activities finds it.
     */
    @Before
    public void installLauncherApps() {
        for (String label : new String[] {"Game", "Chat"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = "org." + label.toLowerCase();
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = app.packageName;
            app.applicationInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
            ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Opens the screen and waits for its list; the rows as "label:checked". */
    private static List<String> rows(ActivityController<Blacklist> controller) throws InterruptedException {
        // The loop polls at most 200 times with 10 ms sleeps, about two seconds, while the loading
        // view is visible. Each pass idles the main looper so tasks posted to it run and can hide
        // that view.
        View loading = controller.get().findViewById(R.id.loading);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever was posted when loading ended, such as binding the rows. It
        // also runs when the loop gave up on its time limit.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        List<String> rows = new ArrayList<>();
        // Only rows attached to the recycler are counted. The label comes from the Text and the
        // state from the row's SwitchCompat.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((Text) recycler.getChildAt(i).findViewById(R.id.text)).getText() + ":"
                    + ((SwitchCompat) recycler.getChildAt(i).findViewById(R.id.box)).isChecked());
        }
        return rows;
    }

    private static ActivityController<Blacklist> open() {
        // The screen is built from the intent that Blacklist.start actually sent, so any extras it
        // sets reach the activity; setup() drives it to the resumed state.
        Blacklist.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(Blacklist.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    @Test
    public void aSwitchAddsOrRemovesTheLauncherAppInTheStoredBlacklist() throws Exception {
        Settings.ChatSettings settings = new Settings.ChatSettings(RuntimeEnvironment.getApplication());
        ActivityController<Blacklist> controller = open();
        // Rows are sorted by label. "Flychat" is listed as well, though the setup didn't install
        // it, and nothing starts checked.
        assertEquals("[Chat:false, Flychat:false, Game:false]", rows(controller).toString());

        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        // Clicks in order: index 2 (Game) on, 0 (Chat) on, then 1 (Flychat) on and off again. The
        // net result is Chat and Game blacklisted, and a repeated click must remove what it added.
        recycler.getChildAt(2).performClick();
        recycler.getChildAt(0).performClick();
        recycler.getChildAt(1).performClick();
        recycler.getChildAt(1).performClick();
        // Copying into a TreeSet sorts the package names, so the string compare doesn't depend on
        // the stored set's order.
        assertEquals("[org.chat, org.game]", new TreeSet<>(settings.getBlacklist()).toString());

        // Rows bound again keep their state
        recycler.getAdapter().notifyDataSetChanged();
        assertEquals("[Chat:true, Flychat:false, Game:true]", rows(controller).toString());
        assertEquals("[org.chat, org.game]", new TreeSet<>(settings.getBlacklist()).toString());

        // Left, it is shown again, and saved beyond this process
        controller.pause().stop().destroy();
        // The first screen is destroyed, so the checked states must come back from the stored
        // blacklist, not from in-memory views.
        assertEquals("[Chat:true, Flychat:false, Game:true]", rows(open()).toString());
        // Blocks until queued SharedPreferences writes finish, so the XML file below is complete
        // before it is read.
        QueuedWork.waitToFinish();
        // The default preferences file is named after the package plus "_preferences" under
        // shared_prefs in the data dir.
        String saved = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/com.cydera.flychat_preferences.xml").toPath()));
        // The file's content is the failure message, so a mismatch shows what was actually
        // written.
        assertTrue(saved, saved.contains("<string>org.chat</string>") && saved.contains("<string>org.game</string>"));
    }
}
