/*
 * Robolectric test for the screen of one app's blocked conversations. It stores blocked names for
 * two packages in BadgeSettings, opens the screen for one of them through Blocked.start, and reads
 * the row labels. Clicking each row's action should unblock that name in both the list and the
 * stored settings, and the empty view should appear once none are left.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One app's blocked conversations, started from its settings' blocked row.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedTest {

    /**
     * Package whose blocked conversations the screen is opened for.
     */
    private static final String MESSENGER = "com.facebook.orca";

    private static List<String> rows(RecyclerView recycler) {
        // Idling first lets pending adapter updates rebind before the attached rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((Text) recycler.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsTheAppsBlockedConversationsAndUnblocksThem() {
        Settings.BadgeSettings settings = new Settings.BadgeSettings(RuntimeEnvironment.getApplication(), MESSENGER);
        // Bob is added before Ann, yet the rows are expected as [Ann, Bob], so the screen must
        // sort them.
        settings.addBlocked("Bob").addBlocked("Ann");
        // A name blocked for another package; it must not show up on this package's screen.
        new Settings.BadgeSettings(RuntimeEnvironment.getApplication(), "org.telegram.messenger").addBlocked("Eve");
        Blocked.start(RuntimeEnvironment.getApplication(), MESSENGER);
        Blocked screen = Robolectric.buildActivity(Blocked.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        assertEquals("[Ann, Bob]", rows(recycler).toString());
        assertEquals(View.GONE, screen.findViewById(R.id.empty).getVisibility());

        // Row 0 is Ann. Its action unblocks her and removes her row, leaving only Bob stored.
        recycler.getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals("[Bob]", rows(recycler).toString());
        assertEquals(Collections.singleton("Bob"), settings.getBlocked());

        // Removing the last name empties the list, which must show the empty view.
        recycler.getChildAt(0).findViewById(R.id.action).performClick();
        assertEquals("[]", rows(recycler).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty).getVisibility());
        assertEquals(Collections.emptySet(), settings.getBlocked());
    }
}
