package com.cydera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.cydera.ui.R;
import com.cydera.ui.widget.Colors;

/**
 * Dialog with a Colors grid; each pick goes to the listener and the dialog stays open until its
 * button closes it.
 */
public class ColorDialog {

    protected Context context;
    protected Colors colors;
    protected int buttonText;
    protected int buttonTextColor;

    public ColorDialog(Context context) {
        this.context = context;
        this.colors = new Colors(context);
        this.colors.setColumnWidth(context.getResources().getDimensionPixelSize(R.dimen.icon_48));
    }

    /**
     * Leaves the colour at this grid position out, e.g. 20 (white).
     */
    public ColorDialog removeColor(int position) {
        colors.removeColor(position);
        return this;
    }

    public ColorDialog setButtonText(int text) {
        buttonText = text;
        return this;
    }

    public ColorDialog setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public ColorDialog setColorListener(Colors.ColorListener listener) {
        colors.setColorListener(listener);
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(colors);
        if (buttonText != 0) {
            builder.setPositiveButton(buttonText, null);
        }
        AlertDialog dialog = builder.show();
        if (buttonTextColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonTextColor);
        }
    }
}
