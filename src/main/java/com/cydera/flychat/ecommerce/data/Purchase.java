package com.cydera.flychat.ecommerce.data;

/**
 * An owned product, as GoogleCache stores it (Gson).
 */
public class Purchase {
    public String productId;
}
