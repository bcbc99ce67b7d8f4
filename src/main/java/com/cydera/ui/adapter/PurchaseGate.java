/*
 * Answers purchase queries by delegating to GoogleEcommerce, and also carries a static enabled
 * flag, an XOR string decoder and a ReflectionUtils-derived key.
 */
package com.cydera.ui.adapter;

import android.support.v4.g._u6dfu6d6u6dc;

import com.cydera.flychat.advertise.ReflectionUtils;
import com.cydera.flychat.ecommerce.GoogleEcommerce;

public class PurchaseGate {

    public static boolean enabled = true;

    public static boolean isPurchased(Object ecommerce, Object sku) {
        // A negative result from the imported helper's static method makes the answer false;
        // otherwise both arguments are cast, so a wrong type throws ClassCastException.
        if(_u6dfu6d6u6dc._ۨۘ۠() >= 0) {
            return ((GoogleEcommerce) ecommerce).isPurchased((String) sku);
        }
        return false;
    }

    public static String decodeString(short[] data, int offset, int length, int key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)((data[i+offset]) ^ key);
        }

        return new String(chars);
    }

    public static int key() {
        return 0xffe55244 ^ ReflectionUtils.decodeInt("\u06e1\u06d8\u06e2");
    }
}
