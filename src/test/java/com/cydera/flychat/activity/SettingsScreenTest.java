/*
 * Robolectric tests for the Settings screen and its link to ChatSettings. The screen writes the
 * same preferences that the settings field reads. The first test checks five things: size picking
 * is upgrade-gated until a purchase result arrives, seek bars and switches are stored, one
 * ACTION_CHANGED broadcast is sent, values changed while paused show again on resume, and the
 * blacklist row opens Blacklist. The second test checks that an upgrade bought on the Upgrade
 * screen takes effect when Settings resumes.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.android.vending.billing.BillingService;
import com.cydera.common.Notifier;
import com.cydera.flychat.R;
import com.cydera.flychat.settings.Settings.ChatSettings;
import com.cydera.ui.Text;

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
 * The settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private static final String UPGRADE = "product.upgrade.all";

    /**
     * JUnit creates a new instance per test, so each test gets its own reader over the
     * application's preferences.
     */
    private final ChatSettings settings = new ChatSettings(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Ownership is set statically; resetting it keeps a bought upgrade from carrying into the
        // next test.
        BillingService.setOwned(UPGRADE, false);
    }

    private static String text(Activity screen, int row, int text) {
        return ((Text) screen.findViewById(row).findViewById(text)).getText().toString();
    }

    /**
     * Clicking the size row opens a single-choice dialog, returned as the latest shown.
     */
    private static AlertDialog sizeDialog(Activity screen) {
        screen.findViewById(R.id.size).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Actions of every broadcast the application sent so far, in order.
     */
    private static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            notices.add(intent.getAction());
        }
        return notices;
    }

    @Test
    public void sizeSeeksAndSwitchesAreStoredShownAgainAndTheChangeReachesTheService() {
        Settings.launch(RuntimeEnvironment.getApplication());
        // Building from the intent that Settings.launch sent runs the screen with whatever it put
        // in that intent.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Settings screen = controller.get();
        int small = screen.getResources().getDimensionPixelSize(R.dimen.size_s);
        int medium = screen.getResources().getDimensionPixelSize(R.dimen.size_m);

        // The size is upgrade-gated
        shadowOf(sizeDialog(screen)).clickOnItem(0);
        Intent purchase = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UPGRADE, purchase.getStringExtra(BillingService.EXTRA_PRODUCT_ID));
        // getSize returns its argument when nothing is stored, so medium here means nothing was
        // written.
        assertEquals(medium, settings.getSize(medium));
        BillingService.setOwned(UPGRADE, true);
        // Owning the product alone changes nothing shown; the banner stays until a result arrives.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.banner).getVisibility());
        // Delivering RESULT_OK for the purchase intent makes the screen check ownership again and
        // hide the banner.
        shadowOf(screen).receiveResult(purchase, Activity.RESULT_OK, new Intent(purchase));
        assertEquals("the finished purchase hides the banner", View.GONE, screen.findViewById(R.id.banner).getVisibility());
        AlertDialog dialog = sizeDialog(screen);
        // Item 1 is medium, the current default. Picking item 0 stores small and updates the row's
        // subtext.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        assertEquals(small, settings.getSize(medium));
        assertEquals(screen.getString(R.string.settings_size_small), text(screen, R.id.size, R.id.subtext));
        assertEquals(0, sizeDialog(screen).getListView().getCheckedItemPosition());

        ((SeekBar) screen.findViewById(R.id.offset).findViewById(R.id.seek)).setProgress(40);
        ((SeekBar) screen.findViewById(R.id.border).findViewById(R.id.seek)).setProgress(3);
        // Each click flips a switch. The stored result of true, false, false, false means
        // auto-close started off and the others on.
        for (int row : new int[] {R.id.close, R.id.position, R.id.timestamp, R.id.lockscreen}) {
            screen.findViewById(row).performClick();
        }
        assertEquals("40 3 true false false false", settings.getOffset() + " " + settings.getBorder() + " " + settings.isAutoClose()
                + " " + settings.isPosition() + " " + settings.isTimestamp() + " " + settings.isLockscreen());
        // All these changes led to a single ACTION_CHANGED broadcast.
        assertEquals("[" + Notifier.ACTION_CHANGED + "]", notices().toString());

        // Changed elsewhere while the screen is away: shown again, with no notice and no store
        controller.pause();
        // Written straight to the preferences while the screen is paused.
        settings.setOffset(70).setBorder(5).setAutoClose(false);
        controller.resume();
        // On resume the seek values and the close switch are read back from storage. The notice
        // count stays at 1, so reloading sends no broadcast.
        assertEquals("70 5", text(screen, R.id.offset, R.id.value) + " " + text(screen, R.id.border, R.id.value));
        assertEquals(false, ((android.widget.CompoundButton) screen.findViewById(R.id.close).findViewById(R.id.box)).isChecked());
        assertEquals(1, notices().size());

        screen.findViewById(R.id.blacklist).performClick();
        // The blacklist row starts the Blacklist activity.
        assertEquals(Blacklist.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpgradeBoughtOnAnotherScreenIsSeenOnResume() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings screen = controller.get();
        // Paused before the purchase, so only resume can show the change.
        controller.pause();

        Upgrade upgrade = Robolectric.buildActivity(Upgrade.class).setup().get();
        upgrade.findViewById(R.id.upgrade).performClick();
        Intent purchase = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        BillingService.setOwned(UPGRADE, true);
        // The purchase result goes to Upgrade, not to Settings.
        shadowOf(upgrade).receiveResult(purchase, Activity.RESULT_OK, new Intent(purchase));

        controller.resume();
        // On resume Settings sees the upgrade: the banner is gone, and a size pick starts no
        // purchase.
        assertEquals(View.GONE, screen.findViewById(R.id.banner).getVisibility());
        shadowOf(sizeDialog(screen)).clickOnItem(0);
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }
}
