/*
 * Two cast-and-forward helpers: one passes id and notify to Navigation.setSelected, which
 * recolours the items and tells the listener only when notify is true; the other pauses a
 * GoogleEcommerce.
 */
package com.google.android.gms.auth.api.signin.a;

import com.cydera.flychat.ecommerce.GoogleEcommerce;
import com.cydera.ui.widget.Navigation;

public class _u6e4u6d7u6e2 {

    // outlined call: Navigation.setSelected(id, notify)
    public static void _ۚۙۢ(Object navigation, int id, boolean notify) {
        ((Navigation) navigation).setSelected(id, notify);
    }

    // outlined call: GoogleEcommerce.pause()
    public static void _ۚۥ۬(Object ecommerce) {
        ((GoogleEcommerce) ecommerce).pause();
    }
}
