package com.cydera.flychat.flyper.convert;

import com.cydera.overlay.FloatingWindow;
import com.cydera.ui.theme.ThemeColors;

public class ItemConverter {

    /**
     * Copies the four theme fields into a window style; the reverse of toColors, so a field added
     * here must also be added there.
     */
    public static FloatingWindow.Style toStyle(ThemeColors colors) {
        FloatingWindow.Style style = new FloatingWindow.Style();
        style.accent = colors.colorAccent;
        style.primary = colors.colorPrimary;
        style.primaryDark = colors.colorPrimaryDark;
        style.themeResId = colors.styleRes;
        return style;
    }

    /**
     * Inverse of toStyle; a round trip through both keeps accent, primary, primaryDark and
     * styleRes unchanged.
     */
    public static ThemeColors toColors(FloatingWindow.Style style) {
        ThemeColors colors = new ThemeColors();
        colors.colorAccent = style.accent;
        colors.colorPrimary = style.primary;
        colors.colorPrimaryDark = style.primaryDark;
        colors.styleRes = style.themeResId;
        return colors;
    }

}
