/*
 * Shows and edits the notification settings of one installed app, named by a package extra, and
 * gates extras behind in-app purchases. restoreScheme resolves the AppRegistry handler before
 * onCreate, and getSchemeId uses that handler to pick the screen's colors. onCreate wires each
 * widget to the handler's settings. onResume reloads the stored values into the widgets without
 * firing their listeners. Purchase state from GoogleEcommerce decides whether banner and
 * interstitial ads appear, and whether the coloring and theme choices can be saved.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.cydera.flychat.R;
import com.cydera.flychat.advertise.Banner;
import com.cydera.flychat.advertise.InterstitialAdLoader;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Text;
import com.cydera.ui.activity.ColoredActivity;
import com.cydera.ui.dialog.ColorDialog;
import com.cydera.ui.dialog.SelectDialog;
import com.cydera.ui.setting.Setting;
import com.cydera.ui.setting.SettingColoring;
import com.cydera.ui.setting.SettingSwitch;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.widget.Colors;

public class Application extends ColoredActivity {

    private Banner banner;

    /**
     * Resolved in restoreScheme from the package extra and read by almost every listener; it stays
     * null when the extra is missing, and then onCreate does no setup.
     */
    private AppRegistry.AppHandler handler;

    private Setting blockedSetting;

    private SwitchCompat enabledSwitch;

    /**
     * Kept as a field so onResume can detach this exact listener and put it back around its own
     * setChecked call.
     */
    private CompoundButton.OnCheckedChangeListener enabledListener;

    /**
     * coloringSetting saves the handler's coloring and recolors this screen; themeSetting stores
     * option 0 or 1 from the theme dialog and shows it as scheme 20 or 19.
     */
    private SettingColoring coloringSetting, themeSetting;

    /**
     * Each of these five switches saves one boolean flag to the handler's settings, and then may
     * show an interstitial ad.
     */
    private SettingSwitch badgeSwitch,
            wakeSwitch, bindedSwitch, cancelSwitch,
            removeSwitch;

    private SettingColoring badgeColoring;

    private InterstitialAdLoader interstitialAd;

    private GoogleEcommerce ecommerce;

    /**
     * Puts the package name in the same extra key that restoreScheme reads; passing a null
     * packageName makes the new activity finish at once.
     */
    public static void start(Context context, String packageName) {
        context.startActivity(new Intent(context, Application.class)
                .putExtra("com.cydera.flychat.PACKAGE", packageName));
    }

    @Override
    protected void restoreScheme(Bundle savedInstanceState) {
        super.restoreScheme(savedInstanceState);
        // The package name arrives only through this extra; without it there is nothing to
        // configure, so the activity finishes and onCreate later sees a null handler.
        if (getIntent() != null && getIntent().getStringExtra("com.cydera.flychat.PACKAGE") != null) {
            handler = AppRegistry.getHandler(getIntent().getStringExtra("com.cydera.flychat.PACKAGE"));
        } else {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        try {
            onBackPressed();
        } catch (Exception e) {}
        return true;
    }

    /**
     * The banner is hidden when any one of four products is owned (the upgrade or any of the three
     * donations), and shown otherwise. Each ecommerce callback calls this, so a purchase made
     * during the session hides the banner without a restart.
     */
    protected void updateAdVisibility() {
        banner.setVisibility(((ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) ? View.GONE : View.VISIBLE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app;
    }

    @Override
    protected int getSchemeId() {
        // Runs before onCreate has checked handler, so a missing package falls back to scheme 4,
        // the same id Blacklist always uses.
        return handler == null ? 4 :  handler.getThemeColors(this).themeId;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the ecommerce helper can finish a purchase flow that one of the
        // listeners started with purchase.
        ecommerce.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restoreScheme already called finish when the extra was missing; skipping setup here
        // keeps every listener from touching a null handler.
        if (handler == null) {
            finish();
        } else {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(handler.getAppName(this));
            }

            ecommerce = new GoogleEcommerce(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
            // All three callbacks recompute the banner visibility, because product and purchase
            // data may arrive after onCreate has already made its own one-time check.
            ecommerce.setCallback(new GoogleEcommerce.DefaultCallback() {
                @Override
                public void onProducts(GoogleEcommerce ecommerce) {
                    updateAdVisibility();
                }

                @Override
                public void onPurchased(GoogleEcommerce ecommerce, String purchased) {
                    updateAdVisibility();
                }

                @Override
                public void onPurchases(GoogleEcommerce ecommerce) {
                    updateAdVisibility();
                }
            });

            banner = (Banner) findViewById(R.id.banner);
            // The ad view is always created; the purchase check below only decides whether ads get
            // loaded.
            banner.createAdView("YOUR_BANNER_AD_UNIT_ID");

            interstitialAd = new InterstitialAdLoader(this);
            interstitialAd.withAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            // Checked once, at creation: with nothing owned, both ads are loaded. If a purchase is
            // reported later, the callbacks hide the banner, and the switch listeners stop showing
            // the interstitial.
            if (!ecommerce.isPurchased("product.upgrade.all") && !ecommerce.isPurchased( "product.donate.coffee") && !ecommerce.isPurchased("product.donate.drink") && !ecommerce.isPurchased("product.donate.cigarettes")) {
                banner.loadAd();
                interstitialAd.load();
            }

            ((Text) findViewById(R.id.title)).setText(handler.getAppName(this));

            blockedSetting = (Setting) findViewById(R.id.blocked);
            // Opens the Blocked screen for this same package, so onResume refreshes the blocked
            // count shown in the subtext when the user comes back.
            blockedSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Blocked.start(Application.this, handler.getPackageName());
                }
            });

            enabledSwitch = (SwitchCompat) findViewById(R.id.enabled);
            // The listener is assigned to enabledListener in the same expression, so onResume can
            // reattach this instance.
            enabledSwitch.setOnCheckedChangeListener(enabledListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (handler != null) {
                        // The switch means enabled while the settings store a disabled flag, so
                        // the value is inverted: checked=true saves disabled=false.
                        handler.getSettings(Application.this).setDisabled(!checked);
                    }
                }
            });

            badgeSwitch = (SettingSwitch) findViewById(R.id.badge);
            // The flag is saved first whatever the purchase state, and only then is the
            // interstitial shown to users who own none of the four products. The wake, binded,
            // cancel and remove switches below follow this same pattern.
            badgeSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
                @Override
                public void onChecked(boolean checked) {
                    if (handler != null) {
                        handler.getSettings(Application.this).setBadge(checked);
                    }

                    if (ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) {
                        return;
                    }

                    interstitialAd.show();
                }
            });

            badgeColoring = (SettingColoring) findViewById(R.id.badge_coloring);
            badgeColoring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Scheme 20 is left out of the picker; the dialog's button text uses the
                    // current scheme's primary color.
                    new ColorDialog(Application.this).removeColor(20).setButtonText(R.string.action_close).setButtonTextColor(scheme.colorPrimary).setColorListener(new Colors.ColorListener() {
                        @Override
                        public void onColorClick(ThemeColors scheme) {
                            // Only the upgrade unlocks color choice, and donations do not. Without
                            // it, picking a color starts the purchase and saves nothing, so the
                            // user must pick again once the upgrade is owned.
                            if (!ecommerce.isPurchased("product.upgrade.all")) {
                                ecommerce.purchase("product.upgrade.all");
                            } else {
                                if (handler != null) {
                                    handler.getSettings(Application.this).setColoringBadge(scheme.themeId);
                                }

                                if (badgeColoring != null) {
                                    // Updates the swatch right away; onResume rebuilds it from the
                                    // stored id the next time the screen resumes.
                                    badgeColoring.setColor(scheme);
                                }
                            }
                        }
                    }).show();
                }
            });

            coloringSetting = (SettingColoring) findViewById(R.id.coloring);
            coloringSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ColorDialog(Application.this).removeColor(20).setButtonText(R.string.action_close).setButtonTextColor(scheme.colorPrimary).setColorListener(new Colors.ColorListener() {
                        @Override
                        public void onColorClick(ThemeColors scheme) {
                            if (!ecommerce.isPurchased("product.upgrade.all")) {
                                ecommerce.purchase("product.upgrade.all");
                            } else {
                                if (handler != null) {
                                    handler.getSettings(Application.this).setColoring(scheme.themeId);
                                }

                                // Recolors this activity right away with the chosen scheme, so the
                                // user does not have to reopen the screen to see it.
                                applyScheme(scheme, true);
                            }
                        }
                    }).show();
                }
            });

            themeSetting = (SettingColoring) findViewById(R.id.theme);
            themeSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored theme value is used directly as the selected index, so the stored
                    // values 0 and 1 must match the option order, light first and then dark.
                    new SelectDialog(Application.this)
                            .setTitle(R.string.app_theme)
                            .setButtonText(R.string.action_close)
                            .setButtonTextColor(scheme.colorPrimary)
                            .setOptions(new SelectDialog.Option[] {
                                    new SelectDialog.Option().setLabel(getString(R.string.app_theme_light)).setId(0),
                                    new SelectDialog.Option().setLabel(getString(R.string.app_theme_dark)).setId(1)
                            })
                            .setSelectedIndex(handler.getSettings(Application.this).getTheme())
                            .setSelectListener(new SelectDialog.OnSelectListener() {
                                @Override
                                public void onSelect(SelectDialog dialog, SelectDialog.Option option) {
                                    // As with the colors, only the upgrade unlocks this, and the
                                    // dialog is dismissed in both branches. Option 0 maps to
                                    // scheme 20 and option 1 to scheme 19, the same mapping
                                    // onResume uses.
                                    if (!ecommerce.isPurchased("product.upgrade.all")) {
                                        ecommerce.purchase("product.upgrade.all");
                                        dialog.dismiss();
                                    } else {
                                        handler.getSettings(Application.this).setTheme(option.getId());
                                        themeSetting.setColor(option.getId() == 0 ? ThemeColors.create(Application.this, 20) : ThemeColors.create(Application.this, 19));
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .show();
                }
            });

            wakeSwitch = (SettingSwitch) findViewById(R.id.wake);
            wakeSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
                @Override
                public void onChecked(boolean checked) {
                    if (handler != null) {
                        handler.getSettings(Application.this).setWake(checked);
                    }

                    if (ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) {
                        return;
                    }

                    interstitialAd.show();
                }
            });

            bindedSwitch = (SettingSwitch) findViewById(R.id.binded);
            bindedSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
                @Override
                public void onChecked(boolean checked) {
                    if (handler != null) {
                        handler.getSettings(Application.this).setBinded(checked);
                    }

                    if (ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) {
                        return;
                    }

                    interstitialAd.show();
                }
            });

            cancelSwitch = (SettingSwitch) findViewById(R.id.cancel);
            cancelSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
                @Override
                public void onChecked(boolean checked) {
                    if (handler != null) {
                        handler.getSettings(Application.this).setCancel(checked);
                    }

                    if (ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) {
                        return;
                    }

                    interstitialAd.show();
                }
            });

            removeSwitch = (SettingSwitch) findViewById(R.id.remove);
            removeSwitch.setCheckedListener(new SettingSwitch.CheckedListener() {
                @Override
                public void onChecked(boolean checked) {
                    if (handler != null) {
                        handler.getSettings(Application.this).setRemove(checked);
                    }

                    if (ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) {
                        return;
                    }

                    interstitialAd.show();
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because onCreate returns early when the handler is null, leaving
        // ecommerce and banner unset.
        super.onDestroy();

        if (ecommerce != null) {
            ecommerce.destroy();
        }

        if (banner != null) {
            banner.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Not guarded like onDestroy, so this assumes onCreate completed setup; with handler null,
        // ecommerce and banner are still null here.
        ecommerce.pause();
        banner.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ecommerce.resume();
        banner.resume();

        // Recomputed on every resume with the same four-product rule as updateAdVisibility,
        // because a purchase may finish while the activity is paused.
        banner.setVisibility(((ecommerce.isPurchased("product.upgrade.all") || ecommerce.isPurchased("product.donate.coffee") || ecommerce.isPurchased("product.donate.drink") || ecommerce.isPurchased("product.donate.cigarettes")) ? View.GONE : View.VISIBLE));

        if (handler != null) {
            // One settings object feeds every widget below, so all of them show the same stored
            // snapshot.
            Settings.BadgeSettings badgeSettings = handler.getSettings(this);

            // Each "$" in the description is replaced with the size of the blocked collection; for
            // example, 3 blocked entries turn "$ blocked" into "3 blocked".
            blockedSetting.setSubtext(getString(R.string.app_blocked_description).replace("$", String.valueOf(badgeSettings.getBlocked().size())));
            // The stored states are shown with the listeners held off, so that showing them
            // neither writes them back nor shows an interstitial.
            enabledSwitch.setOnCheckedChangeListener(null);
            enabledSwitch.setChecked(!badgeSettings.isDisabled());
            enabledSwitch.setOnCheckedChangeListener(enabledListener);
            badgeSwitch.setCheckedSilently(badgeSettings.isBadge());
            wakeSwitch.setCheckedSilently(badgeSettings.isWake());
            bindedSwitch.setCheckedSilently(badgeSettings.isBinded());
            cancelSwitch.setCheckedSilently(badgeSettings.isCancel());
            removeSwitch.setCheckedSilently(badgeSettings.isRemove());
            // The badge swatch is rebuilt from the stored scheme id, and the theme swatch from the
            // stored 0 or 1, using the same 20/19 mapping as the theme dialog.
            badgeColoring.setColor(ThemeColors.create(this, badgeSettings.getColoringBadge()));
            coloringSetting.setColor(handler.getThemeColors(this));
            themeSetting.setColor(badgeSettings.getTheme() == 0 ? ThemeColors.create(Application.this, 20) : ThemeColors.create(Application.this, 19));
        }

    }

}
