/*
 * Binds three buttons to donation products, each starting a GoogleEcommerce purchase. The billing
 * object is created in onCreate and follows the activity's lifecycle: resume connects and restores
 * owned products, pause marks it disconnected, and destroy releases the activity and callback. The
 * purchase result comes back through onActivityResult, which must forward it for the flow to
 * finish and cache the product.
 */
package com.cydera.flychat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.navigation.NavigationActivity;
import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.ui.widget.IntentLauncher;

/**
 * The three donations, each bought through GoogleEcommerce; any of them also turns off the ads.
 */
public class Donate extends NavigationActivity {

    private GoogleEcommerce billing;

    public static void start(Context context) {
        IntentLauncher.start(context, new Intent(context, Donate.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_donate;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; activityResult ignores any request code other than
        // REQUEST_PURCHASE.
        billing.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        navigation.setSelected(5, false);
        // This key is later passed to BillingService.getPurchases when a purchase is checked or
        // the cache is restored.
        billing = new GoogleEcommerce(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");

        bindPurchase(R.id.coffee, "product.donate.coffee");
        bindPurchase(R.id.drink, "product.donate.drink");
        bindPurchase(R.id.cigarettes, "product.donate.cigarettes");
    }

    /**
     * The button with the given id starts the purchase of the product.
     */
    private void bindPurchase(int id, final String product) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener captures its own product id, so every button buys only its
                // product.
                billing.purchase(product);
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
