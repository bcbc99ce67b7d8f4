package com.cydera.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.drawable.DrawableFactory;

/**
 * Row with a title, an optional subtitle and a pressed-state background; clicks are enabled so the
 * selector shows and click listeners fire.
 */
public class Setting extends FrameLayout {

    protected Text text;
    protected Text subtext;

    public Setting(Context context) {
        this(context, null);
    }

    public Setting(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Setting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_setting, this);

        text = (Text) findViewById(R.id.text);
        subtext = (Text) findViewById(R.id.subtext);

        // Attributes come from the shared styleable, so the same XML names work on every setting
        // row.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyleAttr, 0);

        setText(array.getString(R.styleable.com_cydera_ui_text));
        setSubtext(array.getString(R.styleable.com_cydera_ui_subtext));

        // Without a coloringSelector attribute, the pressed color falls back to black_pressed.
        setSelector(array.getColor(
                R.styleable.com_cydera_ui_coloringSelector,
                ColorResources.getColor(getResources(), R.color.black_pressed))
        );

        // Recycle only after every attribute has been read; the array is invalid afterwards.
        array.recycle();

        setClickable(true);
    }

    /**
     * A null value leaves the current text and visibility unchanged, so a missing attribute keeps
     * the layout's default.
     */
    public Setting setText(String value) {
        if (value != null) {
            text.setText(value);
            text.setVisibility(VISIBLE);
        }

        return this;
    }

    public Setting setSubtext(String value) {
        if (value != null) {
            subtext.setText(value);
            subtext.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * Transparent when idle, the given color when pressed; this replaces any earlier background.
     */
    public Setting setSelector(int color) {
        ViewHelper.setBackground(this, DrawableFactory.createSolidStateDrawable(Color.TRANSPARENT, color));
        return this;
    }
}
