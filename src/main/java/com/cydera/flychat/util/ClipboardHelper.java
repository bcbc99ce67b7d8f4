package com.cydera.flychat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Reads the text on the clipboard.
 */
public class ClipboardHelper {

    public static boolean hasClipboardText(Context context) {
        return getClipboardText(context).length() != 0;
    }

    /**
     * The first clip item as text; empty when the clipboard holds none.
     */
    public static CharSequence getClipboardText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text;
    }
}
