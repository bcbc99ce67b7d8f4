/*
 * Robolectric tests of the ad rules. An unpaid user sees a banner and gets a preloaded
 * interstitial, a settings toggle shows that interstitial, and owning the donation product removes
 * both. eachSettingsScreen runs one check on the Application screen for a single package and on
 * Settings, and pairs each screen with a switch to click. tearDown clears the donation product so
 * each test starts unpaid.
 */
package com.cydera.flychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.BillingService;
import com.cydera.flychat.R;
import com.google.android.gms.ads.InterstitialAd;

import java.util.function.BiConsumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        BillingService.setOwned("product.donate.coffee", false);
    }

    private static boolean bannerLoaded(Activity activity) {
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner);
        // The banner counts as loaded only when the container and its first child are both
        // visible.
        return banner.getVisibility() == View.VISIBLE && banner.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static InterstitialAd interstitial(Activity activity) {
        // Reaches the ad by reflection through two private fields, the activity's interstitialAd
        // and then its interstitial, so renaming either field breaks these tests.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "interstitialAd"), "interstitial");
    }

    @Test
    public void anUnpaidUserGetsTheBannerOnTheMainList() {
        assertTrue(bannerLoaded(Robolectric.buildActivity(Flychats.class).setup().get()));
    }

    /** Application for Textra and Settings, each with the switch that toggles one of its settings. */
    private static void eachSettingsScreen(BiConsumer<Activity, View> check) {
        Intent app = new Intent(RuntimeEnvironment.getApplication(), Application.class).putExtra("com.cydera.flychat.PACKAGE", "com.textra");
        Activity application = Robolectric.buildActivity(Application.class, app).setup().get();
        // The badge switch serves as Application's toggle, and the close switch serves as the
        // toggle for Settings.
        check.accept(application, application.findViewById(R.id.badge));
        Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
        check.accept(settings, settings.findViewById(R.id.close));
    }

    @Test
    public void settingsScreensShowTheInterstitialOnAToggle() {
        eachSettingsScreen((activity, toggle) -> {
            assertTrue(bannerLoaded(activity));
            assertTrue(interstitial(activity).isLoaded());
            toggle.performClick();
            // An ad that was loaded before the click and is no longer loaded after it is taken as
            // shown.
            assertFalse("shown", interstitial(activity).isLoaded());
        });
    }

    @Test
    public void owningAProductRemovesBothAds() {
        // Ownership is set before Donate is built, so the purchase restore there finds the
        // product.
        BillingService.setOwned("product.donate.coffee", true);
        Robolectric.buildActivity(Donate.class).setup(); // an earlier screen has restored the purchases
        eachSettingsScreen((activity, toggle) -> {
            assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
            assertFalse(interstitial(activity).isLoaded());
            toggle.performClick();
            // With the product owned, no interstitial is loaded before the toggle and none is
            // loaded by it.
            assertFalse(interstitial(activity).isLoaded());
        });
    }
}
