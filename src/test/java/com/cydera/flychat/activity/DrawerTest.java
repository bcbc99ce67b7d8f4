/*
 * Robolectric tests for the navigation drawer of the main Flychats screen and for the intro shown
 * on first run. Drawer items are found by integer tags 1 to 6. The first test checks the colour
 * scheme and the marked item, then clicks each item in turn and checks that the drawer closes and
 * which activity starts. The second test shows that Intro is started on first run only.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.cydera.flychat.R;
import com.cydera.ui.Text;
import com.cydera.ui.theme.ThemeColors;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Reads the current title colour of the drawer item with the given tag.
     */
    private static int titleColor(Flychats flychats, int id) {
        return ((Text) flychats.findViewById(R.id.navigation).findViewWithTag(id).findViewById(R.id.text)).getCurrentTextColor();
    }

    @Test
    public void eachItemStartsItsScreenAndTheDrawerCloses() {
        Flychats flychats = Robolectric.buildActivity(Flychats.class).setup().get();
        // Discards the Intro intent sent on first run, so the next started activity comes from the
        // drawer.
        shadowOf(flychats).getNextStartedActivity();
        DrawerLayout drawer = (DrawerLayout) flychats.findViewById(R.id.drawer);

        // The main list's scheme colours the status bar and the drawer's header; its own item is marked
        ThemeColors scheme = ThemeColors.create(flychats, 4);
        assertEquals(scheme.colorPrimaryDark, flychats.getWindow().getStatusBarColor());
        assertEquals(scheme.colorPrimary, ((ColorDrawable) flychats.findViewById(R.id.header).getBackground()).getColor());
        // Tag 2 is the main list's own item, marked with the scheme's dark primary. Tag 1 uses the
        // plain primary text colour.
        assertEquals(scheme.colorPrimaryDark, titleColor(flychats, 2));
        assertEquals(flychats.getResources().getColor(R.color.text_primary_dark), titleColor(flychats, 1));

        // Indexed by tag minus one; null means tag 2 starts nothing. Settings here is the activity
        // class in this package, not com.cydera.flychat.settings.Settings.
        Class<?>[] screens = {Intro.class, null, Settings.class, Upgrade.class, Donate.class, Changes.class};
        for (int id = 1; id <= 6; id++) {
            // Opening without animation makes the drawer report open at once.
            drawer.openDrawer(Gravity.START, false);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            flychats.findViewById(R.id.navigation).findViewWithTag(id).performClick();
            // Advancing the main looper by one second runs the delayed work of closing the drawer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll(); // the drawer settles when it is drawn
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("item " + id, drawer.isDrawerOpen(Gravity.START));

            Intent started = shadowOf(flychats).getNextStartedActivity();
            // The main list's own item starts nothing
            assertEquals("item " + id, screens[id - 1] == null ? null : screens[id - 1].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void introOpensOnTheFirstRunOnly() {
        // A fresh install has no intro flag, so creating Flychats starts Intro.
        Flychats first = Robolectric.buildActivity(Flychats.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(Intro.class.getName(), intro.getComponent().getClassName());

        // Setting up Intro stores the intro flag. A second Flychats then starts nothing, so
        // getNextStartedActivity returns null.
        Robolectric.buildActivity(Intro.class, intro).setup();
        assertTrue(new com.cydera.flychat.settings.Settings.ChatSettings(first).isIntro());
        assertNull(shadowOf(Robolectric.buildActivity(Flychats.class).setup().get()).getNextStartedActivity());
    }
}
