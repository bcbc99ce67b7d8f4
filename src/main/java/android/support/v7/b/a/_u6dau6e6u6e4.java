/*
 * Casts the first argument to LinearLayoutManager and passes the orientation through unchanged.
 * Any other object type throws ClassCastException.
 */
package android.support.v7.b.a;

import android.support.v7.widget.LinearLayoutManager;

public class _u6dau6e6u6e4 {

    // outlined call: LinearLayoutManager.setOrientation(orientation)
    public static void ۥۚۤۗ(Object layoutManager, int orientation) {
        ((LinearLayoutManager) layoutManager).setOrientation(orientation);
    }
}
