/*
 * Casts the object to GoogleEcommerce and calls its resume method; other types throw
 * ClassCastException.
 */
package com.google.android.gms.common.internal;

import com.cydera.flychat.ecommerce.GoogleEcommerce;

public class _u6d9u6d7u6e8 {

    // outlined call: GoogleEcommerce.resume()
    public static void _۬ۛۢۗ(Object ecommerce) {
        ((GoogleEcommerce) ecommerce).resume();
    }
}
