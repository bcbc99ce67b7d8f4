/*
 * Robolectric tests for the controls on one main-list row, using a Hangouts install as the only
 * row. row() builds a fresh Flychats each call. The tests cover the enable switch and the settings
 * button, a colour picker gated behind the "product.upgrade.all" purchase, and the wear button and
 * SDK alert. BillingService ownership is set through static calls, so it is reset after each test.
 */
package com.cydera.flychat.activity;

import static com.cydera.flychat.activity.MainListTest.install;
import static com.cydera.flychat.activity.MainListTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.android.vending.billing.BillingService;
import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.widget.Colors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RowTest {

    private static final String HANGOUTS = "com.google.android.talk";

    @After
    public void tearDown() {
        // Ownership is set statically, so it would carry into later tests without this reset.
        BillingService.setOwned("product.upgrade.all", false);
    }

    private View row() {
        // Installs the package each call and builds a new activity; with one supported app, the
        // row is child 0.
        install(HANGOUTS, "Hangouts");
        Flychats flychats = Robolectric.buildActivity(Flychats.class).setup().get();
        return list(flychats, R.id.recycler).getChildAt(0);
    }

    @Test
    public void theSwitchTurnsPopupsOffAndSettingsOpensTheApp() {
        View row = row();
        // The row's context is the Flychats activity that inflated it.
        Flychats flychats = (Flychats) row.getContext();
        AppRegistry.AppHandler hangouts = AppRegistry.getHandler(HANGOUTS);
        SwitchCompat toggle = (SwitchCompat) row.findViewById(R.id.enabled);
        // A checked switch means popups are on. Each click flips the app's disabled flag, checked
        // on the stored settings.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertTrue(hangouts.getSettings(flychats).isDisabled());
        toggle.performClick();
        assertFalse(hangouts.getSettings(flychats).isDisabled());

        row.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(flychats).getNextStartedActivity();
        // The settings button opens the Application activity for this package, passed in the
        // "com.cydera.flychat.PACKAGE" extra.
        assertEquals(Application.class.getName(), intent.getComponent().getClassName());
        assertEquals(HANGOUTS, intent.getStringExtra("com.cydera.flychat.PACKAGE"));
    }

    private static void pickColor(int position) {
        Colors colors = (Colors) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The picker lists one colour fewer than themeIndices, since the white scheme is left out.
        assertEquals("white (scheme 20) is left out", ThemeColors.themeIndices.length - 1, colors.getCount());
        // A simulated pick at the given position, as the list view's item-click callback would
        // receive it.
        colors.performItemClick(null, position, colors.getItemIdAtPosition(position));
    }

    @Test
    public void aColourIsBoughtFirst() {
        View row = row();
        Flychats flychats = (Flychats) row.getContext();
        row.findViewById(R.id.color).performClick();
        pickColor(4);
        // Without the upgrade, a pick starts the purchase for a result instead of storing the
        // colour.
        Intent purchase = shadowOf(flychats).getNextStartedActivityForResult().intent;
        assertEquals("product.upgrade.all", purchase.getStringExtra(BillingService.EXTRA_PRODUCT_ID));
        // getColoring returns its argument when nothing is stored, so -1 means no colour was
        // saved.
        assertEquals(-1, AppRegistry.getHandler(HANGOUTS).getSettings(flychats).getColoring(-1));
    }

    @Test
    public void aBoughtColourIsStored() {
        BillingService.setOwned("product.upgrade.all", true);
        View row = row();
        Flychats flychats = (Flychats) row.getContext();
        row.findViewById(R.id.color).performClick();
        pickColor(4);
        // With the upgrade owned, picking position 4 stores 4 at once.
        assertEquals(4, AppRegistry.getHandler(HANGOUTS).getSettings(flychats).getColoring(-1));
    }

    @Test
    public void theWearDialogOpensTheStoreAndTheAlertExplains() {
        View row = row();
        Flychats flychats = (Flychats) row.getContext();
        // The wear button shows while the wear app isn't installed.
        assertEquals(View.VISIBLE, row.findViewById(R.id.wear).getVisibility());
        row.findViewById(R.id.wear).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work of the dialog's button before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.wearable.app", shadowOf(flychats).getNextStartedActivity().getDataString());

        // No supported app is below its minimum SDK here, so the alert stays hidden; it explains
        // when it is shown
        assertEquals(View.GONE, row.findViewById(R.id.alert).getVisibility());
        // The alert is gone from view, but a click on it still shows its dialog, whose message
        // names the app and this device's SDK level.
        row.findViewById(R.id.alert).performClick();
        String text = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(text, text.startsWith("Hangouts needs a newer Android than this device's API level " + Build.VERSION.SDK_INT));

        // With the wear app installed the wear button goes
        install("com.google.android.wearable.app", "Wear");
        // A fresh row() builds a new screen that sees the wear package and hides the button.
        assertEquals(View.GONE, row().findViewById(R.id.wear).getVisibility());
    }
}
