/*
 * Casts both arguments and installs the callback. setCallback turns a null callback into a
 * DefaultCallback.
 */
package b.a.b;

import com.cydera.flychat.ecommerce.GoogleEcommerce;

public class _u6d9u6e7u6d6 {

    // outlined call: GoogleEcommerce.setCallback(callback)
    public static void ۦۖ۬(Object ecommerce, Object callback) {
        ((GoogleEcommerce) ecommerce).setCallback((GoogleEcommerce.Callback) callback);
    }
}
