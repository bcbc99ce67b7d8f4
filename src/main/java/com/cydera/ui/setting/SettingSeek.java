package com.cydera.ui.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydera.ui.Image;
import com.cydera.ui.R;
import com.cydera.ui.Seek;
import com.cydera.ui.Text;

/**
 * Row pairing a Seek bar with optional icon, texts and a live numeric value.
 */
public class SettingSeek extends FrameLayout {

    protected Image image;
    protected Seek seek;
    protected Text text;
    protected Text subtext;
    protected Text value;

    protected Seek.ProgressChangeListener progressListener;
    protected Seek.ProgressTouchListener seekListener;

    public SettingSeek(Context context) {
        this(context, null);
    }

    public SettingSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_setting_seek, this);

        image = (Image) findViewById(R.id.image);
        seek = (Seek) findViewById(R.id.seek);
        text = (Text) findViewById(R.id.text);
        subtext = (Text) findViewById(R.id.subtext);
        value = (Text) findViewById(R.id.value);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyleAttr, 0);

        setImage(array.getDrawable(R.styleable.com_cydera_ui_image));
        setText(array.getString(R.styleable.com_cydera_ui_text));
        setSubtext(array.getString(R.styleable.com_cydera_ui_subtext));
        setValueVisible(array.getBoolean(R.styleable.com_cydera_ui_value, false));
        // The minimum is passed to the bar as a progress offset; the max defaults to 100.
        final int min = array.getInt(R.styleable.com_cydera_ui_min, 0);
        setMin(min);
        setMax(array.getInt(R.styleable.com_cydera_ui_max, 100));


        // A color of 0 means the attribute is unset, and each setter then keeps the bar's own
        // colors, so fully transparent black cannot be chosen.
        setColoringPrimary(array.getColor(R.styleable.com_cydera_ui_coloringPrimary, 0));
        setColoringPrimaryDark(array.getColor(R.styleable.com_cydera_ui_coloringPrimaryDark, 0));
        setColoringBackground(array.getColor(R.styleable.com_cydera_ui_coloringBackground, 0));

        array.recycle();

        // Touch events are forwarded only if a listener is set, which can happen any time after
        // construction.
        seek.setTouchListener(new Seek.ProgressTouchListener() {
            @Override
            public void onStartTracking(int progress) {
                if (seekListener != null) {
                    seekListener.onStartTracking(progress);
                }
            }

            @Override
            public void onStopTracking(int progress) {
                if (seekListener != null) {
                    seekListener.onStopTracking(progress);
                }
            }
        });


        // The value label follows every change, from the user or from setProgress, before the
        // external listener runs.
        seek.setProgressChangeListener(new Seek.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));

                if (progressListener != null) {
                    progressListener.onProgressChanged(progress, fromUser);
                }
            }
        });

        // Sets the label once now, on the listener's scale, since no change event has fired yet.
        value.setText(String.valueOf(min + seek.getProgress()));
    }

    public SettingSeek setProgressListener(Seek.ProgressChangeListener listener) {
        progressListener = listener;
        return this;
    }

    public SettingSeek setProgress(int value) {
        seek.setProgress(value);
        return this;
    }

    /**
     * min is handed to setProgressOffset rather than a minimum setter.
     */
    public SettingSeek setMin(int min) {
        seek.setProgressOffset(min);
        return this;
    }

    public SettingSeek setMax(int max) {
        seek.setMax(max);
        return this;
    }

    /**
     * A null image leaves the icon hidden, so an absent attribute shows no icon.
     */
    public SettingSeek setImage(Drawable image) {
        if (image != null) {
            this.image.setImageDrawable(image);
            this.image.setVisibility(VISIBLE);
        }

        return this;
    }

    public SettingSeek setText(String text) {
        if (text != null) {
            this.text.setText(text);
            this.text.setVisibility(VISIBLE);
        }

        return this;
    }

    public SettingSeek setSubtext(String subtext) {
        if (subtext != null) {
            this.subtext.setText(subtext);
            this.subtext.setVisibility(VISIBLE);
        }

        return this;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden value takes no space.
     */
    public SettingSeek setValueVisible(boolean visible) {
        value.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * The same color tints the icon and the bar's thumb; 0 is ignored.
     */
    public SettingSeek setColoringPrimary(int color) {
        if (color != 0) {
            image.setColoringPrimary(color);
            seek.setThumbColor(color);
        }

        return this;
    }

    public SettingSeek setColoringPrimaryDark(int color) {
        if (color != 0) {
            seek.setProgressColor(color);
        }

        return this;
    }

    public SettingSeek setColoringBackground(int color) {
        if (color != 0) {
            seek.setTrackBackgroundColor(color);
        }

        return this;
    }
}
