package com.cydera.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Device density utils
 */
public class DensityUtils {

    /** This method converts dp unit to equivalent pixels, depending on device density. */
    public static int dpToPx(Context context, float dp) {

        // A null context yields 0 rather than throwing.
        if (context == null) return 0;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The result is truncated, not rounded. For example, 3dp at density 1.5 gives 4.5, which
        // becomes 4px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
