/*
 * Loads a drawable resource through ResourcesCompat with no theme, making the same call on every
 * API level.
 */
package com.cydera.ui.compat;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Drawable resources on every API level.
 */
public class DrawableResources {

    public static Drawable getDrawable(Resources resources, int id) {
        return ResourcesCompat.getDrawable(resources, id, null);
    }
}
