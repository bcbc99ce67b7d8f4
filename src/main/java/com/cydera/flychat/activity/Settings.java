/*
 * Runs the settings screen for chat options: each control writes its value straight into a
 * ChatSettings store, and onResume reads every value back into the controls. Ads and billing are
 * set up together in onCreate. The banner and the interstitial count as wanted only while none of
 * four product ids is purchased. Billing callbacks and onResume recompute the banner's visibility,
 * so a purchase made later hides it without a restart. Billing and the banner get this activity's
 * pause, resume and destroy calls, and billing also gets its activity results.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydera.common.Notifier;
import com.cydera.flychat.R;
import com.cydera.flychat.advertise.Banner;
import com.cydera.flychat.advertise.InterstitialAdLoader;
import com.cydera.flychat.settings.Settings.ChatSettings;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.ui.Seek;
import com.cydera.ui.activity.ColoredActivity;
import com.cydera.ui.dialog.SelectDialog;
import com.cydera.ui.setting.Setting;
import com.cydera.ui.setting.SettingSeek;
import com.cydera.ui.setting.SettingSwitch;

/**
 * The type Settings.
 */
public class Settings extends ColoredActivity {

    /**
     * Created in onCreate before any listener can fire; every control listener writes to it, and
     * onResume reads all values back from it.
     */
    private ChatSettings preferences;
    /**
     * Visible only while none of the four products is purchased; updatePurchaseState and onResume
     * set its visibility, and the lifecycle methods pause, resume and destroy it.
     */
    private Banner adBanner;
    /**
     * Loaded once in onCreate when nothing is purchased; every switch toggle calls show under that
     * same condition.
     */
    private InterstitialAdLoader interstitialAd;

    /**
     * Billing helper created in onCreate; it needs this activity's onActivityResult, pause, resume
     * and destroy calls to track purchases.
     */
    private GoogleEcommerce billing;

    /**
     * Size row whose subtext shows the label of the stored size; onResume and the size dialog
     * refresh it.
     */
    private Setting sizeSetting;
    private SettingSeek offsetSeek, borderSeek;
    private SettingSwitch closeSwitch, positionSwitch, timestampSwitch, lockscreenSwitch;

    /**
     * Launch.
     *
     * @param context the context
     */
    public static void launch(final Context context) {
        // Starts this screen from any context with an explicit intent and no extras.
        context.startActivity(new Intent(context, Settings.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Any exception from back handling is swallowed, and true is returned in every case, so
        // the up arrow always counts as handled.
        try {
            onBackPressed();
        } catch (final Exception ignored) {
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getSchemeId() {
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Update purchase state.
     */
    protected void updatePurchaseState() {
        // Owning any one of these four products hides the banner; owning only the coffee donation
        // is enough.
        final String upgrade = "product.upgrade.all";
        final String coffee = "product.donate.coffee";
        final String drink = "product.donate.drink";
        final String cigarettes = "product.donate.cigarettes";

        // GONE rather than INVISIBLE, so the banner also gives up its layout space once something
        // is owned.
        adBanner.setVisibility(billing.isPurchased(upgrade) || billing.isPurchased(coffee) || billing.isPurchased(drink) || billing.isPurchased(cigarettes) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on after super, so the purchase flow started by billing.purchase can
        // finish and fire the callbacks below.
        billing.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar may be absent, hence the check; the up arrow leads to
        // onSupportNavigateUp.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        billing = new GoogleEcommerce(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        // Each of the three billing events re-runs updatePurchaseState: the product list loading,
        // a single purchase, and the purchase list loading.
        billing.setCallback(new GoogleEcommerce.DefaultCallback() {
            @Override
            public void onProducts(final GoogleEcommerce ecommerce) {
                updatePurchaseState();
            }

            @Override
            public void onPurchased(final GoogleEcommerce ecommerce, final String product) {
                updatePurchaseState();
            }

            @Override
            public void onPurchases(final GoogleEcommerce ecommerce) {
                updatePurchaseState();
            }
        });

        adBanner = (Banner) findViewById(R.id.banner);
        // The ad view is created here, before loadAd is called further down.
        adBanner.createAdView("YOUR_BANNER_AD_UNIT_ID");

        interstitialAd = new InterstitialAdLoader(this);
        interstitialAd.withAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        final String upgrade = "product.upgrade.all";
        final String coffee = "product.donate.coffee";
        final String drink = "product.donate.drink";
        final String cigarettes = "product.donate.cigarettes";

        // Ads are requested only when nothing is owned at creation time; a purchase made
        // afterwards is handled by the callbacks hiding the banner.
        if (!billing.isPurchased(upgrade) && !billing.isPurchased(coffee) && !billing.isPurchased(drink) && !billing.isPurchased(cigarettes)) {
            adBanner.loadAd();
            interstitialAd.load();
        }

        preferences = new ChatSettings(this);

        sizeSetting = (Setting) findViewById(R.id.size);
        sizeSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Only the full upgrade unlocks size changes; the donation products do not.
                final String upgrade2 = "product.upgrade.all";

                // Each option's id is the pixel size read from a dimension resource. The stored
                // size, with medium as the default, is compared against small and large to pick
                // the highlighted option. A stored value equal to size_l gives index 2, and any
                // value that matches neither small nor large gives index 1.
                new SelectDialog(Settings.this)
                        .setTitle(R.string.settings_size)
                        .setButtonText(R.string.action_close)
                        .setButtonTextColor(scheme.colorAccent)
                        .setOptions(new SelectDialog.Option[]{
                                new SelectDialog.Option().setLabel(getString(R.string.settings_size_small)).setId(getResources().getDimensionPixelSize(R.dimen.size_s)),
                                new SelectDialog.Option().setLabel(getString(R.string.settings_size_medium)).setId(getResources().getDimensionPixelSize(R.dimen.size_m)),
                                new SelectDialog.Option().setLabel(getString(R.string.settings_size_large)).setId(getResources().getDimensionPixelSize(R.dimen.size_l))})
                        .setSelectedIndex(preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_s) ? 0
                                : preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_l) ? 2 : 1)
                        .setSelectListener(new SelectDialog.OnSelectListener() {
                            @Override
                            public void onSelect(final SelectDialog dialog, final SelectDialog.Option option) {
                                // Without the upgrade, picking any option starts the purchase and
                                // closes the dialog without saving the choice.
                                if (!billing.isPurchased(upgrade2)) {
                                    billing.purchase(upgrade2);
                                    dialog.dismiss();
                                } else {
                                    // The option id already holds the pixel size, so it is stored
                                    // as is.
                                    preferences.setSize(option.getId());

                                    // The subtext is recomputed from the freshly stored value, not
                                    // from the option label.
                                    if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_s))
                                        sizeSetting.setSubtext(getString(R.string.settings_size_small));
                                    else if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_m))
                                        sizeSetting.setSubtext(getString(R.string.settings_size_medium));
                                    else if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_l)) == getResources().getDimensionPixelSize(R.dimen.size_l))
                                        sizeSetting.setSubtext(getString(R.string.settings_size_large));

                                    dialog.dismiss();
                                }
                            }
                        })
                        .show();
            }
        });

        offsetSeek = (SettingSeek) findViewById(R.id.offset);
        // fromUser is ignored, so every progress change the seek reports is stored at once.
        offsetSeek.setProgressListener(new Seek.ProgressChangeListener() {
            @Override
            public void onProgressChanged(final int progress, final boolean fromUser) {
                preferences.setOffset(progress);
            }
        });

        borderSeek = (SettingSeek) findViewById(R.id.border);
        borderSeek.setProgressListener(new Seek.ProgressChangeListener() {
            @Override
            public void onProgressChanged(final int progress, final boolean fromUser) {
                preferences.setBorder(progress);
            }
        });

        closeSwitch = (SettingSwitch) findViewById(R.id.close);
        closeSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
            @Override
            public void onChecked(final boolean checked) {
                final String upgrade2 = "product.upgrade.all";
                final String coffee2 = "product.donate.coffee";
                final String drink2 = "product.donate.drink";
                final String cigarettes2 = "product.donate.cigarettes";

                // The preference is saved first, and then Notifier.notifyChanged is called with
                // this activity; the other switches only save.
                preferences.setAutoClose(checked);
                Notifier.notifyChanged(Settings.this);

                // An interstitial appears on a toggle only while none of the four products is
                // owned; the same check repeats in each switch listener.
                if (!billing.isPurchased(upgrade2) && !billing.isPurchased(coffee2) && !billing.isPurchased(drink2) && !billing.isPurchased(cigarettes2)) {
                    interstitialAd.show();
                }
            }
        });

        positionSwitch = (SettingSwitch) findViewById(R.id.position);
        positionSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
            @Override
            public void onChecked(final boolean checked) {
                final String upgrade2 = "product.upgrade.all";
                final String coffee2 = "product.donate.coffee";
                final String drink2 = "product.donate.drink";
                final String cigarettes2 = "product.donate.cigarettes";

                preferences.setPosition(checked);

                if (!billing.isPurchased(upgrade2) && !billing.isPurchased(coffee2) && !billing.isPurchased(drink2) && !billing.isPurchased(cigarettes2)) {
                    interstitialAd.show();
                }
            }
        });

        timestampSwitch = (SettingSwitch) findViewById(R.id.timestamp);
        timestampSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
            @Override
            public void onChecked(final boolean checked) {
                final String upgrade2 = "product.upgrade.all";
                final String coffee2 = "product.donate.coffee";
                final String drink2 = "product.donate.drink";
                final String cigarettes2 = "product.donate.cigarettes";

                preferences.setTimestamp(checked);

                if (!billing.isPurchased(upgrade2) && !billing.isPurchased(coffee2) && !billing.isPurchased(drink2) && !billing.isPurchased(cigarettes2)) {
                    interstitialAd.show();
                }
            }
        });

        lockscreenSwitch = (SettingSwitch) findViewById(R.id.lockscreen);
        lockscreenSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
            @Override
            public void onChecked(final boolean checked) {
                final String upgrade2 = "product.upgrade.all";
                final String coffee2 = "product.donate.coffee";
                final String drink2 = "product.donate.drink";
                final String cigarettes2 = "product.donate.cigarettes";

                preferences.setLockscreen(checked);

                if (!billing.isPurchased(upgrade2) && !billing.isPurchased(coffee2) && !billing.isPurchased(drink2) && !billing.isPurchased(cigarettes2)) {
                    interstitialAd.show();
                }
            }
        });

        // Opens the blacklist screen through Blacklist.start.
        findViewById(R.id.blacklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Blacklist.start(Settings.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases billing and the banner after the base class has handled onDestroy.
        billing.destroy();
        adBanner.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        billing.pause();
        // The banner is paused with the activity so it stops while the screen is hidden.
        adBanner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        final String upgrade = "product.upgrade.all";
        final String coffee = "product.donate.coffee";
        final String drink = "product.donate.drink";
        final String cigarettes = "product.donate.cigarettes";

        // Billing and the banner resume first, then visibility is rechecked, so a purchase made
        // while this screen was in the background hides the banner.
        billing.resume();
        adBanner.resume();
        adBanner.setVisibility(billing.isPurchased(upgrade) || billing.isPurchased(coffee) || billing.isPurchased(drink) || billing.isPurchased(cigarettes) ? View.GONE : View.VISIBLE);

        // Every control is reloaded from preferences on each resume. The switches use
        // setCheckedSilently, which is separate from the onChecked listeners that save values and
        // may show ads.
        offsetSeek.setProgress(preferences.getOffset());
        borderSeek.setProgress(preferences.getBorder());
        closeSwitch.setCheckedSilently(preferences.isAutoClose());
        positionSwitch.setCheckedSilently(preferences.isPosition());
        timestampSwitch.setCheckedSilently(preferences.isTimestamp());
        lockscreenSwitch.setCheckedSilently(preferences.isLockscreen());

        // The stored size is matched against the small, medium and large dimensions to pick the
        // subtext label, as the size dialog does.
        if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_s))
            sizeSetting.setSubtext(getString(R.string.settings_size_small));
        else if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_m)) == getResources().getDimensionPixelSize(R.dimen.size_m))
            sizeSetting.setSubtext(getString(R.string.settings_size_medium));
        else if (preferences.getSize(getResources().getDimensionPixelSize(R.dimen.size_l)) == getResources().getDimensionPixelSize(R.dimen.size_l))
            sizeSetting.setSubtext(getString(R.string.settings_size_large));
    }
}
