/*
 * Stand-in for the Google Play billing service (a billing service is not rebuilt here). It answers
 * unpaid: no product is owned until a test's own call to setOwned marks it as bought. The purchase
 * flow starts no store; the intent it hands out is one that no app answers.
 */
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class BillingService {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";

    private static final Set<String> OWNED = new LinkedHashSet<>();

    private BillingService() {
    }

    /**
     * Marks a product as bought, or not. Only a test's own call uses this.
     */
    public static synchronized void setOwned(String productId, boolean owned) {
        if (owned) {
            OWNED.add(productId);
        } else {
            OWNED.remove(productId);
        }
    }

    /**
     * The products the user owns; the licence key is not checked by this stand-in.
     */
    public static synchronized List<String> getPurchases(String key) {
        return new ArrayList<>(OWNED);
    }

    public static Intent getBuyIntent(String productId) {
        return new Intent(ACTION_PURCHASE).putExtra(EXTRA_PRODUCT_ID, productId);
    }
}
