package com.cydera.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.drawable.DrawableFactory;
import com.cydera.ui.theme.ThemeColors;

/**
 * Row with a title, an optional subtitle and a color swatch tinted by setColor; it does not call
 * setClickable itself.
 */
public class SettingColoring extends FrameLayout {

    protected Image image;
    protected Image color;
    protected Text text;
    protected Text subtext;

    public SettingColoring(Context context) {
        this(context, null);
    }

    public SettingColoring(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingColoring(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The four views below must exist in this layout, or the casts and later calls fail.
        inflate(context, R.layout.view_setting_coloring, this);

        image = (Image) findViewById(R.id.image);
        color = (Image) findViewById(R.id.color);
        text = (Text) findViewById(R.id.text);
        subtext = (Text) findViewById(R.id.subtext);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyleAttr, 0);

        setText(array.getString(R.styleable.com_cydera_ui_text));
        setSubtext(array.getString(R.styleable.com_cydera_ui_subtext));

        setSelector(array.getColor(
                R.styleable.com_cydera_ui_coloringSelector,
                ColorResources.getColor(getResources(), R.color.black_pressed))
        );

        // Recycled after the last read; image and color are not taken from attributes.
        array.recycle();
    }

    public SettingColoring setSelector(int color) {
        ViewHelper.setBackground(this, DrawableFactory.createSolidStateDrawable(Color.TRANSPARENT, color));
        return this;
    }

    /**
     * mutate() keeps the tint on this swatch's drawable only, not on other views sharing the same
     * drawable state. MULTIPLY scales the drawable's own channels, so a white swatch shows
     * colorPrimary exactly.
     */
    public SettingColoring setColor(ThemeColors colors) {
        color.getDrawable()
                .mutate()
                .setColorFilter(colors.colorPrimary, PorterDuff.Mode.MULTIPLY);

        return this;
    }

    /**
     * Unlike subtext, the title's visibility is not changed here, so it relies on the layout
     * making it visible.
     */
    public SettingColoring setText(String text) {
        if (text != null) {
            this.text.setText(text);
        }

        return this;
    }

    /**
     * Null is ignored; a non-null subtitle is also made visible.
     */
    public SettingColoring setSubtext(String subtext) {
        if (subtext != null) {
            this.subtext.setText(subtext);
            this.subtext.setVisibility(VISIBLE);
        }

        return this;
    }
}
