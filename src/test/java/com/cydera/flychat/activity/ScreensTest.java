/*
 * Robolectric tests for four simple screens. Upgrade and Donate start billing flows for a result,
 * with the product id in an extra; Changes lists its changelog; the Intro access button opens the
 * system notification-listener settings.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.BillingService;
import com.cydera.flychat.R;
import com.cydera.ui.Text;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Clicks the button and returns the product id from the intent that the screen started for a
     * result.
     */
    private static String purchase(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(BillingService.EXTRA_PRODUCT_ID);
    }

    @Test
    public void upgradeAndDonateStartTheirPurchases() {
        assertEquals("product.upgrade.all", purchase(Robolectric.buildActivity(Upgrade.class).setup().get(), R.id.upgrade));
        Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
        assertEquals("product.donate.coffee", purchase(donate, R.id.coffee));
        assertEquals("product.donate.drink", purchase(donate, R.id.drink));
        assertEquals("product.donate.cigarettes", purchase(donate, R.id.cigarettes));
    }

    @Test
    public void changesShowsTheChangelog() {
        // list() lays out the changelog at phone size so its rows attach. Four rows are expected,
        // the first "Version 1.0".
        RecyclerView changelog = MainListTest.list(Robolectric.buildActivity(Changes.class).setup().get(), R.id.changelog);
        List<CharSequence> rows = new ArrayList<>();
        for (int i = 0; i < changelog.getChildCount(); i++) {
            rows.add(((Text) changelog.getChildAt(i).findViewById(R.id.text)).getText());
        }
        assertEquals(4, rows.size());
        assertEquals("Version 1.0", rows.get(0).toString());
    }

    @Test
    public void theIntroAccessButtonOpensTheNotificationListenerSettings() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.findViewById(R.id.access).performClick();
        // Only the action is checked; it opens the system notification-listener access settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(intro).getNextStartedActivity().getAction());
    }
}
