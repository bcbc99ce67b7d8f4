/*
 * Two static wrappers cast an untyped first argument to RecyclerView or Banner and forward one
 * call each. A wrong type throws ClassCastException before the call is made.
 */
package android.support.v7.e;

import android.support.v7.widget.RecyclerView;
import com.cydera.flychat.advertise.Banner;

public class _u6e1u6e8u6d7 {

    // outlined call: RecyclerView.setHasFixedSize(hasFixedSize)
    public static void _۬ۜۗ(Object recycler, boolean hasFixedSize) {
        ((RecyclerView) recycler).setHasFixedSize(hasFixedSize);
    }

    // outlined call: Banner.pause()
    public static void _ۨ۫۬(Object banner) {
        ((Banner) banner).pause();
    }
}
