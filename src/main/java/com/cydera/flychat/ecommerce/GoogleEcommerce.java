package com.cydera.flychat.ecommerce;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingService;
import com.cydera.flychat.ecommerce.data.Purchase;

/**
 * Purchases through the Google Play billing service. Owned products are kept in GoogleCache, so
 * isPurchased answers at once; the cache is refreshed from the service when it is older than 30
 * minutes.
 */
public class GoogleEcommerce {

    /**
     * Request code of the purchase flow, finished in activityResult.
     */
    public static final int REQUEST_PURCHASE = 0x1e0;

    private Activity activity;
    private String key;
    private GoogleCache cache;
    private Callback callback = new DefaultCallback();
    private boolean connected;

    /**
     * @param activity The activity that starts the purchase flow and receives its result
     * @param key      The app's licence key for the billing service; may be null
     */
    public GoogleEcommerce(Activity activity, String key) {
        this.activity = activity;
        this.key = key;
        this.cache = new GoogleCache(activity);
    }

    public GoogleEcommerce setCallback(Callback callback) {
        this.callback = callback != null ? callback : new DefaultCallback();

        return this;
    }

    /**
     * A null product is never purchased.
     */
    public boolean isPurchased(String sku) {
        return sku != null && cache.contains(sku);
    }

    /**
     * Starts the purchase flow of the product; its result comes back through activityResult.
     */
    public void purchase(String sku) {
        if (sku != null && activity != null) {
            activity.startActivityForResult(BillingService.getBuyIntent(sku), REQUEST_PURCHASE);
        }
    }

    /**
     * Finishes the purchase flow: a product the service reports as bought is cached and reported
     * through onPurchased. A cancelled flow changes nothing.
     *
     * @return Whether the result belonged to the purchase flow
     */
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && data != null) {
            String sku = data.getStringExtra(BillingService.EXTRA_PRODUCT_ID);
            if (sku != null && BillingService.getPurchases(key).contains(sku)) {
                save(sku);

                callback.onPurchased(this, sku);
            }
        }

        return true;
    }

    /**
     * Connects to the service (onProducts), reloads the cache, which another screen may have
     * written meanwhile, and, when it is no longer current, restores the owned products from the
     * service (onPurchases).
     */
    public void resume() {
        if (!connected) {
            connected = true;
            callback.onProducts(this);
        }

        cache = new GoogleCache(activity);

        if (!cache.actual()) {
            cache.clear();
            for (String sku : BillingService.getPurchases(key)) {
                save(sku);
            }
        }

        callback.onPurchases(this);
    }

    private void save(String sku) {
        Purchase purchase = new Purchase();
        purchase.productId = sku;
        cache.save(purchase);
    }

    public void pause() {
        connected = false;
    }

    /**
     * Releases the activity and the callback.
     */
    public void destroy() {
        pause();
        activity = null;
        callback = new DefaultCallback();
    }

    public interface Callback {
        void onProducts(GoogleEcommerce ecommerce);

        void onPurchases(GoogleEcommerce ecommerce);

        void onPurchased(GoogleEcommerce ecommerce, String sku);
    }

    /**
     * A callback that does nothing; override what you need.
     */
    public static class DefaultCallback implements Callback {
        @Override
        public void onProducts(GoogleEcommerce ecommerce) {
        }

        @Override
        public void onPurchases(GoogleEcommerce ecommerce) {
        }

        @Override
        public void onPurchased(GoogleEcommerce ecommerce, String sku) {
        }
    }
}
