/*
 * Two cast-and-forward helpers: one reads a Configuration's orientation field, and the other sets
 * a View's visibility; wrong types throw ClassCastException.
 */
package com.google.ads;

import android.content.res.Configuration;
import android.view.View;

public class u6e6u6dfu6d7 {

    // outlined call: Configuration.orientation
    public static int _ۨ۬ۢ(Object configuration) {
        return ((Configuration) configuration).orientation;
    }

    // outlined call: View.setVisibility(visibility)
    public static void _ۧۗۗ(Object view, int visibility) {
        ((View) view).setVisibility(visibility);
    }
}
