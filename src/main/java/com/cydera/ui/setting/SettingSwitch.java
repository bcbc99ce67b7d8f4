package com.cydera.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.drawable.DrawableFactory;

/**
 * Row whose whole area toggles a switch; checked changes reach CheckedListener once attached to a
 * window.
 */
public class SettingSwitch extends FrameLayout {

    protected SwitchCompat box;
    protected Text text;
    protected Text subtext;

    private CheckedListener checkedListener;

    public interface CheckedListener {
        void onChecked(boolean checked);
    }

    public SettingSwitch(Context context) {
        this(context, null);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_setting_switch, this);

        box = (SwitchCompat) findViewById(R.id.box);
        text = (Text) findViewById(R.id.text);
        subtext = (Text) findViewById(R.id.subtext);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyleAttr, 0);

        setText(array.getString(R.styleable.com_cydera_ui_text));
        setSubtext(array.getString(R.styleable.com_cydera_ui_subtext));

        setTextColor(array.getColor(
                R.styleable.com_cydera_ui_coloringText,
                ColorResources.getColor(getResources(), R.color.text_primary_dark))
        );

        setSubtextColor(array.getColor(
                R.styleable.com_cydera_ui_coloringSubtext,
                ColorResources.getColor(getResources(), R.color.text_secondary_dark))
        );

        setSelector(array.getColor(
                R.styleable.com_cydera_ui_coloringSelector,
                ColorResources.getColor(getResources(), R.color.black_pressed))
        );

        array.recycle();

        // A click anywhere on the row flips the switch, which then fires the checked listener like
        // a direct tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                box.setChecked(!box.isChecked());
            }
        });
    }

    public SettingSwitch setText(String text) {
        if (text != null) {
            this.text.setText(text);
        }

        return this;
    }

    /**
     * Unlike setCheckedSilently, this notifies the listener if it is attached.
     */
    public SettingSwitch setChecked(boolean checked) {
        box.setChecked(checked);
        return this;
    }

    public SettingSwitch setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public SettingSwitch setSubtext(String subtext) {
        if (subtext != null) {
            this.subtext.setText(subtext);
            this.subtext.setVisibility(VISIBLE);
        }

        return this;
    }

    public SettingSwitch setSubtextColor(int color) {
        subtext.setTextColor(color);
        return this;
    }

    // Changes the state with the listener detached, so no callback fires for this change.
    public SettingSwitch setCheckedSilently(boolean checked) {
        // Removing the listener first keeps this change from reaching CheckedListener; a new
        // forwarding listener is set afterwards.
        box.setOnCheckedChangeListener(null);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checkedListener != null) {
                    checkedListener.onChecked(checked);
                }
            }
        });

        return this;
    }

    /**
     * Read at each event, so it can be replaced or set to null at any time.
     */
    public SettingSwitch setCheckedListener(CheckedListener listener) {
        checkedListener = listener;
        return this;
    }

    public SettingSwitch setSelector(int color) {
        ViewHelper.setBackground(this, DrawableFactory.createSolidStateDrawable(Color.TRANSPARENT, color));
        return this;
    }

    /**
     * The forwarding listener is installed on attach, so setChecked before attaching notifies no
     * one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checkedListener != null) {
                    checkedListener.onChecked(checked);
                }
            }
        });
    }
}
