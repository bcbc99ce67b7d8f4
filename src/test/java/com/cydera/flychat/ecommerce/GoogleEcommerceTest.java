/*
 * Tests GoogleEcommerce against a BillingService whose static owned flag the tests set per
 * product, and against the GoogleCache it fills. Each test gets its object from create(), which
 * installs a callback that records event names in a shared list and then resumes the object; the
 * test then checks purchase state, the cache and the recorded events. The cache test rewrites the
 * stored cache time in the default shared preferences to put it on either side of thirty minutes.
 */
package com.cydera.flychat.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.vending.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleEcommerceTest {

    private static final String UPGRADE = "product.upgrade.all";

    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets ownership after each test so that the next test starts unpaid.
        BillingService.setOwned(UPGRADE, false);
    }

    private GoogleEcommerce create() {
        GoogleEcommerce ecommerce = new GoogleEcommerce(activity, null);
        ecommerce.setCallback(new GoogleEcommerce.DefaultCallback() {
            @Override
            public void onProducts(GoogleEcommerce ecommerce) {
                events.add("products");
            }

            @Override
            public void onPurchases(GoogleEcommerce ecommerce) {
                events.add("purchases");
            }

            @Override
            public void onPurchased(GoogleEcommerce ecommerce, String sku) {
                events.add("purchased " + sku);
            }
        });
        // Resuming is what brings the callbacks: right after create() the events read "[products,
        // purchases]".
        ecommerce.resume();
        return ecommerce;
    }

    @Test
    public void unpaidByDefault() {
        GoogleEcommerce ecommerce = create();

        assertFalse(ecommerce.isPurchased(UPGRADE));
        assertFalse(ecommerce.isPurchased(null));
        assertEquals("[products, purchases]", events.toString());
    }

    @Test
    public void aProductBoughtIsReportedAndCached() {
        BillingService.setOwned(UPGRADE, true);

        assertTrue(create().isPurchased(UPGRADE));
        assertTrue(new GoogleCache(activity).contains(UPGRADE));
    }

    @Test
    public void theCacheIsCurrentForThirtyMinutesOnly() {
        BillingService.setOwned(UPGRADE, true);
        create();
        // The first create() cached the purchase; the service now disowns it, so the next answer
        // can come only from the cache.
        BillingService.setOwned(UPGRADE, false);

        assertTrue("a current cache answers without the service", create().isPurchased(UPGRADE));

        setCacheAge(29);
        assertTrue(new GoogleCache(activity).actual());
        setCacheAge(31);
        assertFalse(new GoogleCache(activity).actual());
        assertFalse("a stale cache is restored from the service", create().isPurchased(UPGRADE));
    }

    private void setCacheAge(int minutes) {
        // The "_preferences" file with mode 0 is the app's default shared preferences. Thirty-one
        // minutes gives now minus 1,860,000 ms, older than the 1,800,000 ms limit. Twenty-nine
        // minutes gives 1,740,000 ms, inside it. The 1000L keeps the product a long.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0).edit()
                .putLong(GoogleCache.KEY_CACHE_TIME, System.currentTimeMillis() - minutes * 60 * 1000L).commit();
    }

    @Test
    public void aCancelledPurchaseLeavesItUnpaid() {
        GoogleEcommerce ecommerce = create();
        ecommerce.purchase(UPGRADE);
        // The purchase starts an activity for result; its request code is taken from the shadow so
        // the test can answer it as cancelled.
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();

        assertTrue(ecommerce.activityResult(flow.requestCode, Activity.RESULT_CANCELED, null));
        assertFalse(ecommerce.isPurchased(UPGRADE));
        assertFalse(events.contains("purchased " + UPGRADE));
    }
}
