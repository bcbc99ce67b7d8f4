/*
 * Parses HTML into styled text, choosing the call by API level.
 */
package com.cydera.ui.compat;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Html.fromHtml on every API level.
 */
public class HtmlCompat {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Legacy mode matches how the one-argument call separates blocks.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
