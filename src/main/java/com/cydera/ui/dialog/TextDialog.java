/*
 * Collects a title, a subtitle, two button label resource ids, a button text colour and a listener
 * through chained setters, and show() builds and displays an AlertDialog from them in one call.
 * The setters only store values, so they must all come before show(); later calls do not change a
 * dialog already shown. A label id of 0 leaves that button out, and a colour of 0 keeps the
 * dialog's own button colours. Each button click is passed to whatever listener the field holds at
 * click time.
 */
package com.cydera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog with a title, a subtitle and up to two buttons: action and dismiss.
 */
public class TextDialog {

    protected Context context;
    protected String title;
    protected String subtitle;
    /**
     * String resource id of the negative button label; the default 0 means no dismiss button.
     */
    protected int dismissText;
    protected int actionText;
    /**
     * A value of 0 means keep the dialog's own colours, so fully transparent black cannot be
     * chosen.
     */
    protected int textColor;
    protected ButtonListener listener;

    public interface ButtonListener {
        void onAction();
        void onDismiss();
    }

    public TextDialog(Context context) {
        this.context = context;
    }

    /**
     * Colours both buttons.
     */
    public TextDialog setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextDialog setTitle(int title) {
        // Resolves the resource at once with the stored context, so the text is fixed when this is
        // called.
        return setTitle(context.getString(title));
    }

    public TextDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TextDialog setSubtitle(int subtitle) {
        return setSubtitle(context.getString(subtitle));
    }

    public TextDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public TextDialog setDismissText(int text) {
        dismissText = text;
        return this;
    }

    public TextDialog setActionText(int text) {
        actionText = text;
        return this;
    }

    public TextDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(subtitle);
        if (actionText != 0) {
            builder.setPositiveButton(actionText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is read when the button is clicked, not when show() ran, and a
                    // null listener just lets the dialog close.
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
        if (dismissText != 0) {
            builder.setNegativeButton(dismissText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
        // Buttons exist only once the dialog is shown, so the colouring has to come after this
        // call.
        AlertDialog dialog = builder.show();
        if (textColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(textColor);
        }
    }
}
