/*
 * Shows the upgrade screen, makes two text views bold, and starts the purchase of
 * product.upgrade.all when the upgrade view is tapped. Billing gets the default callback, so this
 * screen adds no reaction to purchase events of its own. The activity forwards activity results
 * and its pause, resume and destroy calls to the billing helper, and up navigation acts like back.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.ui.Text;
import com.cydera.ui.activity.ColoredActivity;

/**
 * The type Upgrade.
 */
public class Upgrade extends ColoredActivity {

    private GoogleEcommerce billing;

    /**
     * Launch.
     *
     * @param context the context
     */
    public static void launch(final Context context) {
        context.startActivity(new Intent(context, Upgrade.class));
    }

    @Override
    protected boolean hasShadow() {
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Exceptions from back handling are swallowed, and the method returns true either way.
        try {
            onBackPressed();
        } catch (final Exception ignored) {
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected int getSchemeId() {
        return 4;
    }

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required so the purchase flow started from the upgrade button can
        // complete.
        billing.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        billing = new GoogleEcommerce(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
        billing.setCallback(new GoogleEcommerce.DefaultCallback());

        Text text = (Text) findViewById(R.id.features);
        // A null typeface keeps the view's current family, and only the bold style is applied.
        text.setTypeface(null, Typeface.BOLD);

        text = (Text) findViewById(R.id.advertise);
        text.setTypeface(null, Typeface.BOLD);

        findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final String upgrade = "product.upgrade.all";
                // Starts the purchase flow; its result returns through onActivityResult.
                billing.purchase(upgrade);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billing.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        billing.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        billing.resume();
    }
}
