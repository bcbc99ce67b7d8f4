/*
 * Single-choice list dialog built from Option objects each time show runs. The labels are taken in
 * the options' order, so the position the dialog reports picks the matching Option for the
 * listener. The shown AlertDialog is kept so that dismiss can close it.
 */
package com.cydera.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Single-choice dialog; a pick goes to the listener, which decides when to dismiss.
 */
public class SelectDialog {

    protected Context context;
    protected int title;
    protected int buttonText;
    protected int buttonTextColor;
    /**
     * Empty by default, so show without setOptions gives an empty list.
     */
    protected Option[] options = new Option[0];
    /**
     * Defaults to 0, so the first option is checked unless set otherwise.
     */
    protected int selectedIndex;
    protected OnSelectListener selectListener;
    protected AlertDialog dialog;

    public interface OnSelectListener {
        void onSelect(SelectDialog dialog, Option option);
    }

    public static class Option {

        protected String label;
        protected int id;

        public Option setLabel(String label) {
            this.label = label;
            return this;
        }

        public Option setId(int id) {
            this.id = id;
            return this;
        }

        public int getId() {
            return id;
        }
    }

    public SelectDialog(Context context) {
        this.context = context;
    }

    public SelectDialog setTitle(int title) {
        this.title = title;
        return this;
    }

    public SelectDialog setButtonText(int text) {
        buttonText = text;
        return this;
    }

    public SelectDialog setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }

    public SelectDialog setOptions(Option[] options) {
        this.options = options;
        return this;
    }

    /**
     * The option checked when the dialog opens, by position in the options.
     */
    public SelectDialog setSelectedIndex(int index) {
        selectedIndex = index;
        return this;
    }

    public SelectDialog setSelectListener(OnSelectListener listener) {
        selectListener = listener;
        return this;
    }

    public void show() {
        // Labels keep the options' positions, which lets which index options directly below.
        String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = options[i].label;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Without a listener, a click only moves the check mark and the dialog
                        // stays open.
                        if (selectListener != null) {
                            selectListener.onSelect(SelectDialog.this, options[which]);
                        }
                    }
                });
        if (title != 0) {
            builder.setTitle(title);
        }
        if (buttonText != 0) {
            // A null listener makes the button only dismiss the dialog.
            builder.setNegativeButton(buttonText, null);
        }
        dialog = builder.show();
        // Buttons exist only once the dialog is shown, so the colour is set after show.
        if (buttonTextColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonTextColor);
        }
    }

    public void dismiss() {
        // Before the first show there is no dialog, so nothing happens.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
