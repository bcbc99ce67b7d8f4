package com.cydera.ui.compat;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View calls that differ between API levels.
 */
public class ViewHelper {

    public static void setBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }
}
