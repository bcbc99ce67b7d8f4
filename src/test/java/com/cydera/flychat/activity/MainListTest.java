/*
 * Robolectric tests for the main list of installed, supported messaging apps. install() adds a
 * package with a label to the shadow package manager, and list() lays out a recycler at phone size
 * so its rows exist. Other test classes also use both helpers. The tests check row labels and app
 * names, a stored colour tint, the switch from a linear list to a two-column grid in landscape,
 * and an empty state whose action opens the store.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.view.Info;
import com.cydera.ui.Image;
import com.cydera.ui.Text;
import com.cydera.ui.theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    /** Installs an app under the given name, as the package manager lists it. */
    static void install(String packageName, String label) {
        // Only a package with a label; unlike the blacklist setup, no activity or launcher filter
        // is registered.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The activity's list, laid out on a phone screen. */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(id);
        // Measuring and laying out at an exact 1080x1920 makes the recycler attach rows for that
        // area; without a layout, getChildCount returns 0.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler;
    }

    @Test
    public void listsTheInstalledMessengersByName() {
        install("org.telegram.messenger", "Telegram");
        // The label "Chats" differs from the app name shown as subtext, so the row shows both.
        install("com.whatsapp", "Chats");
        install("com.textra", "Textra SMS");
        // A package with no handler in the registry, so it gets no row.
        install("com.example.other", "Other");
        // Stores colour scheme 7 for Textra, which is checked as the tint of its row below.
        AppRegistry.getHandler("com.textra").getSettings(RuntimeEnvironment.getApplication()).setColoring(7);

        // This app is installed and supported too, but left out
        Flychats flychats = Robolectric.buildActivity(Flychats.class).setup().get();
        RecyclerView recycler = list(flychats, R.id.recycler);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(((Text) row.findViewById(R.id.text)).getText() + "|" + ((Text) row.findViewById(R.id.subtext)).getText());
            assertNotNull(((Image) row.findViewById(R.id.image)).getDrawable());
        }
        // Rows are sorted by label: "Chats" sorts before "Telegram". Each shows the registry's app
        // name after "|", and "Other" is absent.
        assertEquals("[Chats|WhatsApp, Telegram|Telegram, Textra SMS|Textra]", rows.toString());
        // Textra is row 2 in sorted order. Its background is multiplied with scheme 7's primary
        // colour.
        assertEquals(new PorterDuffColorFilter(ThemeColors.create(flychats, 7).colorPrimary, PorterDuff.Mode.MULTIPLY),
                recycler.getChildAt(2).findViewById(R.id.layout).getBackground().getColorFilter());
        assertEquals(View.GONE, flychats.findViewById(R.id.empty).getVisibility());
        // In portrait the list must not use a grid.
        assertFalse(recycler.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    @Config(qualifiers = "land")
    public void aGridInLandscape() {
        install("com.textra", "Textra");
        RecyclerView recycler = list(Robolectric.buildActivity(Flychats.class).setup().get(), R.id.recycler);
        assertEquals(2, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(1, recycler.getChildCount());
    }

    @Test
    public void withNoneInstalledTheEmptyStateLeadsToTheStore() {
        Flychats flychats = Robolectric.buildActivity(Flychats.class).setup().get();
        assertEquals(0, list(flychats, R.id.recycler).getChildCount());
        Info empty = (Info) flychats.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Drops the first-run Intro intent so the next started intent is the store's.
        shadowOf(flychats).getNextStartedActivity();
        empty.findViewById(R.id.action).performClick();
        Intent store = shadowOf(flychats).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
    }
}
