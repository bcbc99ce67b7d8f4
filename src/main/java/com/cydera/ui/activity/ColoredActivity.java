/*
 * Base activity that applies a ThemeColors scheme to the window theme and system bars before any
 * layout is inflated, then installs a subclass-supplied toolbar as the action bar. onCreate runs
 * restoreScheme, then applyScheme without recreation, then setContentView, initViews and finally
 * findToolbar, so subclasses can look up views in initViews and return the toolbar afterwards. The
 * scheme is stored in saved state under the key "coloring", so it survives recreation.
 */
package com.cydera.ui.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydera.ui.R;
import com.cydera.ui.theme.ThemeColors;
import com.cydera.ui.util.ApiLevel;

public abstract class ColoredActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /**
     * Currently applied coloring; it is written out in onSaveInstanceState and read back first
     * thing in onCreate.
     */
    protected ThemeColors scheme;

    protected abstract int getLayoutId();
    protected abstract int getSchemeId();

    protected abstract Toolbar findToolbar();

    protected void restoreScheme(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // With no saved state, scheme is left as it is; onCreate then builds a fresh scheme
            // from getSchemeId.
            scheme = savedInstanceState.getParcelable("coloring");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void applyBarColors(ThemeColors coloring) {
        if(ApiLevel.isLollipop()) {
            // The navigation bar always takes colorPrimaryDark, while the status bar goes
            // transparent when a subclass returns true from isTransparentStatus.
            getWindow().setStatusBarColor(isTransparentStatus() ? Color.TRANSPARENT : coloring.colorPrimaryDark);
            getWindow().setNavigationBarColor(coloring.colorPrimaryDark);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void applyScheme(ThemeColors coloring, boolean recreateActivity) {
        scheme = coloring;
        // scheme is assigned before recreate so that onSaveInstanceState stores the new coloring
        // and the recreated activity restores it.
        if(recreateActivity) {
            recreate();
        } else {
            // onCreate calls this before setContentView, so views inflate with this style.
            setTheme(coloring.styleRes);
            applyBarColors(coloring);
            if(ApiLevel.isJellyBean() && isTransparentStatus()) {
                // The fullscreen layout flags let content draw beneath the transparent status bar.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreScheme(savedInstanceState);

        applyScheme(scheme != null ? scheme : ThemeColors.create(getApplicationContext(), getSchemeId()),
                false);

        // A subclass returns Integer.MIN_VALUE to skip setContentView entirely.
        if(getLayoutId() != Integer.MIN_VALUE)
            setContentView(getLayoutId());

        // Once the contentView has been added to this Activity, we can start finding views using findViewById
        initViews();

        // findToolbar may return null, in which case no action bar is installed.
        toolbar = findToolbar();
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null && ApiLevel.isLollipop() && hasShadow()) {
                getSupportActionBar().setElevation(getResources().getDimensionPixelSize(R.dimen.shadow_xl));
            }
        }
    }

    protected boolean hasShadow() {
        return true;
    }

    protected boolean isTransparentStatus() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("coloring", scheme);
    }
}
