/*
 * Compound view showing an image, a bold title, a subtitle and an action button from the view_info
 * layout. Initial content comes from styled XML attributes, each setter returns the view for
 * chaining, and a null text hides its view. Clicks on the button go to a single OnActionListener,
 * if one is set.
 */
package com.cydera.flychat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydera.flychat.R;
import com.cydera.ui.Button;
import com.cydera.ui.Image;
import com.cydera.ui.R.styleable;
import com.cydera.ui.Text;

public class Info extends FrameLayout {

    private Image image;
    private Text title, subtitle;
    private Button actionButton;
    private OnActionListener listener;

    public interface OnActionListener {

        void onAction();

    }

    public Info(Context context) {
        this(context, null);
    }

    public Info(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Info(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        inflate(context, R.layout.view_info, this);

        this.image = (Image) findViewById(R.id.image);

        this.title = (Text) findViewById(R.id.text);
        this.title.setTypeface(null, Typeface.BOLD);

        this.subtitle = (Text) findViewById(R.id.subtext);
        this.actionButton = (Button) findViewById(R.id.action);
        // The listener is read at click time, so setOnActionListener may be called after
        // construction, or with null to stop callbacks.
        this.actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onAction();
                }
            }
        });

        // Attributes missing from the XML give null drawables and strings, which hide the title,
        // subtitle and button; the text colour defaults to black. The array is recycled once it
        // has been read.
        TypedArray array = getContext().obtainStyledAttributes(attrs, styleable.com_cydera_ui, defStyle, 0);

        setImage(array.getDrawable(styleable.com_cydera_ui_image));
        setTitle(array.getString(styleable.com_cydera_ui_text));
        setSubtitle(array.getString(styleable.com_cydera_ui_subtext));
        setActionText(array.getString(styleable.com_cydera_ui_action));
        setTextColor(array.getColor(styleable.com_cydera_ui_coloringText, Color.BLACK));

        array.recycle();
    }

    public void setOnActionListener(OnActionListener listener) {

        this.listener = listener;
    }

    /**
     * Colours only the title and the button; the subtitle keeps the colour from its layout.
     */
    public Info setTextColor(int color) {

        title.setTextColor(color);
        actionButton.setTextColor(color);

        return this;
    }

    public Info setImage(Drawable image) {

        this.image.setImageDrawable(image);

        return this;
    }

    public Info setImage(int resource) {

        this.image.setImageResource(resource);

        return this;
    }


    /**
     * A null text sets the title to GONE so it takes no space; any non-null text, even an empty
     * one, shows it.
     */
    public Info setTitle(String text) {

        title.setText(text);
        title.setVisibility(text != null ? VISIBLE : GONE);

        return this;
    }

    public Info setSubtitle(String text) {

        subtitle.setText(text);
        subtitle.setVisibility(text != null ? VISIBLE : GONE);

        return this;
    }

    public Info setActionText(String text) {

        actionButton.setText(text);
        actionButton.setVisibility(text != null ? VISIBLE : GONE);

        return this;
    }
}
