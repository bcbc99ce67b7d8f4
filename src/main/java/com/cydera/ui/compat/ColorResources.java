/*
 * Reads a colour resource through ResourcesCompat, passing no theme so none is applied.
 */
package com.cydera.ui.compat;

import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Colour resources on every API level.
 */
public class ColorResources {

    public static int getColor(Resources resources, int id) {
        return ResourcesCompat.getColor(resources, id, null);
    }
}
