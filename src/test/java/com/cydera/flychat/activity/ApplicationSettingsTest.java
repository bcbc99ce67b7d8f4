/*
 * Robolectric tests that drive the settings screen of one messenger package and compare its views
 * with a separate BadgeSettings handle on the same package. start() takes the intent that
 * Application.start records and builds the activity from it. flags() and shown() render the stored
 * and the displayed state as joined booleans, with disabled first and the five switches in
 * SWITCHES order, so one string comparison checks all six values. The tests cover switch storage
 * and redraw on resume, the paid colour and theme rows, and the blocked-contacts row. tearDown
 * drops upgrade ownership so each test starts unpaid.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.android.vending.billing.BillingService;
import com.cydera.flychat.R;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Image;
import com.cydera.ui.Text;
import com.cydera.ui.setting.SettingColoring;
import com.cydera.ui.setting.SettingSwitch;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.widget.Colors;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One app's settings screen, started as the main list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsTest {

    private static final String MESSENGER = "com.facebook.orca";
    private static final String UPGRADE = "product.upgrade.all";
    /**
     * Row ids in the same order flags() reads badge, wake, binded, cancel and remove; shown()
     * walks this array, so the two orders must match.
     */
    private static final int[] SWITCHES = {R.id.badge, R.id.wake, R.id.binded, R.id.cancel, R.id.remove};

    /**
     * A second handle on MESSENGER's settings, used to check what the screen stored and to change
     * values while the screen is away.
     */
    private final Settings.BadgeSettings settings = new Settings.BadgeSettings(RuntimeEnvironment.getApplication(), MESSENGER);

    @After
    public void tearDown() {
        BillingService.setOwned(UPGRADE, false);
    }

    private ActivityController<Application> start() {
        Application.start(RuntimeEnvironment.getApplication(), MESSENGER);
        // Application.start only launches the screen; the shadow records the started intent, and
        // the activity under test is built from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Application.class, intent).setup();
    }

    private String flags() {
        // The leading empty string makes + join text, so the defaults read falsetrue followed by
        // four false.
        return "" + settings.isDisabled() + settings.isBadge() + settings.isWake() + settings.isBinded() + settings.isCancel() + settings.isRemove();
    }

    private String shown(Application screen) {
        // Negated so that a checked enabled switch lines up with isDisabled being false.
        String shown = "" + !((SwitchCompat) screen.findViewById(R.id.enabled)).isChecked();
        for (int id : SWITCHES) {
            // Each row keeps its checked state in an inner box view.
            shown += ((SwitchCompat) screen.findViewById(id).findViewById(R.id.box)).isChecked();
        }
        return shown;
    }

    @Test
    public void theSwitchesStoreTheirFlagsAndShowThemAgainOnReturnWithoutFiring() {
        ActivityController<Application> controller = start();
        Application screen = controller.get();
        // Defaults: enabled, badge on, and the other four switches off.
        assertEquals("falsetruefalsefalsefalsefalse", shown(screen));

        screen.findViewById(R.id.enabled).performClick();
        for (int id : SWITCHES) {
            screen.findViewById(id).performClick();
        }
        // Each click flipped its flag: disabled is now true, badge off, and the other four on.
        assertEquals("truefalsetruetruetruetrue", flags());
        // BINDED cancels the original while the head shows, CANCEL closes the head with the original
        assertEquals("Dismiss the notification|Bound to the notification", ((Text) screen.findViewById(R.id.binded).findViewById(R.id.text)).getText()
                + "|" + ((Text) screen.findViewById(R.id.cancel).findViewById(R.id.text)).getText());

        // Changed elsewhere while the screen is away: shown again, and no listener runs
        List<Boolean> fired = new ArrayList<>();
        ((SwitchCompat) screen.findViewById(R.id.enabled)).setOnCheckedChangeListener((button, checked) -> fired.add(checked));
        // Listeners are attached after the clicks, so any entry in fired could only come from the
        // redraw on resume.
        for (int id : SWITCHES) {
            ((SettingSwitch) screen.findViewById(id)).setCheckedListener(fired::add);
        }
        controller.pause();
        // Restores the defaults while the screen is paused, as another screen would.
        settings.setDisabled(false).setBadge(true).setWake(false).setBinded(false).setCancel(false).setRemove(false);
        controller.resume();
        assertEquals("falsetruefalsefalsefalsefalse", shown(screen));
        // Resume redrew every switch without running either kind of listener.
        assertEquals("[]", fired.toString());
    }

    private Colors colors(int row, Application screen) {
        screen.findViewById(row).performClick();
        // The latest AlertDialog is the one the row click just opened, and its custom view is the
        // Colors list.
        Colors colors = (Colors) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("white (scheme 20) is left out", ThemeColors.themeIndices.length - 1, colors.getCount());
        return colors;
    }

    private int swatch(int row, Application screen) {
        Image color = (Image) screen.findViewById(row).findViewById(R.id.color);
        // The swatch shows its colour through a PorterDuff colour filter, so the filter's colour
        // is the one compared.
        return ((PorterDuffColorFilter) color.getDrawable().getColorFilter()).getColor();
    }

    @Test
    public void coloursAndThemeStartThePurchaseUnpaidAndApplyTheChoiceOnceBought() {
        ActivityController<Application> controller = start();
        Application screen = controller.get();
        for (int row : new int[] {R.id.badge_coloring, R.id.coloring}) {
            Colors colors = colors(row, screen);
            // Picks position 4 in both colour lists while unpaid.
            colors.performItemClick(null, 4, colors.getItemIdAtPosition(4));
        }
        screen.findViewById(R.id.theme).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // None of the unpaid picks was stored: the badge colour stays 1, and the app colour and
        // theme stay 0.
        assertEquals("1 0 0", settings.getColoringBadge() + " " + settings.getColoring(0) + " " + settings.getTheme());
        Intent purchase = null;
        // Each of the three picks opened a purchase for the upgrade product; the last intent is
        // kept so that a result can be returned for it.
        for (int i = 0; i < 3; i++) {
            purchase = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(UPGRADE, purchase.getStringExtra(BillingService.EXTRA_PRODUCT_ID));
        }
        BillingService.setOwned(UPGRADE, true);
        // Ownership is set first, then RESULT_OK is returned for the last purchase request, which
        // unlocks the rows on this screen.
        shadowOf(screen).receiveResult(purchase, Activity.RESULT_OK, new Intent(purchase));

        Colors colors = colors(R.id.badge_coloring, screen);
        colors.performItemClick(null, 4, colors.getItemIdAtPosition(4));
        assertEquals(4, settings.getColoringBadge());
        // The badge swatch now shows the primary colour of scheme 4.
        assertEquals(ThemeColors.create(screen, 4).colorPrimary, swatch(R.id.badge_coloring, screen));

        screen.findViewById(R.id.theme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, settings.getTheme());
        // Picking a theme also closes its dialog.
        assertFalse(dialog.isShowing());
        // Theme choice 1 is drawn in the primary colour of scheme 19, so the theme index and the
        // scheme index differ.
        assertEquals(ThemeColors.create(screen, 19).colorPrimary, swatch(R.id.theme, screen));

        // The app colour re-themes the screen at once: it is recreated in the new colours
        colors = colors(R.id.coloring, screen);
        colors.performItemClick(null, 5, colors.getItemIdAtPosition(5));
        assertEquals(5, settings.getColoring(0));
        // Running the main looper lets the queued recreation finish; controller.get() then returns
        // the new activity, not the old screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeColors.create(screen, 5).colorPrimary, swatch(R.id.coloring, controller.get()));
        // The toolbar background of the new activity also carries scheme 5's primary colour.
        assertEquals(ThemeColors.create(screen, 5).colorPrimary, ((ColorDrawable) controller.get().findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void theBlockedRowShowsTheCountAndOpensBlocked() {
        // Two names are blocked before the screen starts, so the subtext should read 2 blocked.
        settings.addBlocked("Ann").addBlocked("Bob");
        ActivityController<Application> controller = start();
        Application screen = controller.get();
        assertEquals("2 blocked", ((Text) screen.findViewById(R.id.blocked).findViewById(R.id.subtext)).getText().toString());

        screen.findViewById(R.id.blocked).performClick();
        Intent blocked = shadowOf(screen).getNextStartedActivity();
        assertEquals(Blocked.class.getName(), blocked.getComponent().getClassName());
        // Blocked gets the package as an extra, which names the app whose list it shows.
        assertEquals(MESSENGER, blocked.getStringExtra(Blocked.EXTRA_PACKAGE));

        // Back from Blocked after an unblock
        controller.pause();
        // The unblock happens while the screen is paused, so resume has to recount and show 1
        // blocked.
        settings.removeBlocked("Ann");
        controller.resume();
        assertEquals("1 blocked", ((Text) screen.findViewById(R.id.blocked).findViewById(R.id.subtext)).getText().toString());
    }
}
