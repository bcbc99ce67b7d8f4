/*
 * A TextView that paints a translucent background span over each case-insensitive occurrence of a
 * highlight string, can run its text through EmojiSpanner, tints its background and loads
 * typefaces from app assets. Every text change, including the ones setHighlight and
 * setEmojiEnabled make, passes through the overridden setText, which builds spans from the current
 * highlight, color and emoji flag. Typefaces are shared across instances through a static cache.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydera.ui.R.styleable;
import com.cydera.ui.emoji.EmojiSpanner;
import com.cydera.ui.util.RegexEscaper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Text extends TextView
{
    protected int highlightColor;
    protected String highlight;
    protected boolean emojiEnabled;

    /**
     * Holds up to 12 typefaces keyed by name for all instances, evicting the least recently used
     * first.
     */
    protected static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);

    public Text(Context context) {
        this(context, null);
    }

    public Text(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Text(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            final TypedArray attributes = context.obtainStyledAttributes(attrs, styleable.com_cydera_ui, defStyle, 0);
            this.setEmojiEnabled(attributes.getBoolean(styleable.com_cydera_ui_emoji, false));
            // The span color is set before setHighlight so the re-applied text is spanned with it;
            // in the other order the first spans would use color 0, which is fully transparent.
            this.setHighlightSpanColor(attributes.getColor(styleable.com_cydera_ui_coloringHighlight, 0));
            this.setHighlight(attributes.getString(styleable.com_cydera_ui_highlight));
            this.setBackgroundTint(attributes.getColor(styleable.com_cydera_ui_coloringBackground, 0));

            if (attributes.getString(styleable.com_cydera_ui_typeface) != null) {
                this.setTypeface(loadTypeface(context, attributes.getString(styleable.com_cydera_ui_typeface)));
            }

            attributes.recycle();
        }
    }

    /**
     * Reads fonts/<name>.ttf from assets on first use, so the name Bold loads fonts/Bold.ttf, and
     * serves later calls for that name from the cache.
     */
    public static Typeface loadTypeface(final Context context, final String typeface) {
        if (typefaceCache.get(typeface) == null) {
            typefaceCache.put(typeface, Typeface.createFromAsset(context.getAssets(), "fonts/" + typeface + ".ttf"));
        }

        return typefaceCache.get(typeface);
    }

    public Text setHighlight(String highlight) {
        this.highlight = highlight;
        // Re-applies the current text so the highlight takes effect on it.
        this.setText(this.getText());
        return this;
    }

    public Text setEmojiEnabled(boolean emoji) {
        emojiEnabled = emoji;
        this.setText(this.getText());
        return this;
    }

    public Text setBackgroundTint(int color) {
        if (color != 0 && this.getBackground() != null) {
            // mutate gives this view its own drawable state, so the MULTIPLY filter does not
            // change other views sharing the same background.
            this.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        return this;
    }

    public Text setHighlightSpanColor(int color) {
        // Keeps the RGB and sets alpha to 35 of 255: opaque red 0xFFFF0000 becomes 0x23FF0000, and
        // the constructor's default 0 gives transparent black.
        highlightColor = Color.argb(35, Color.red(color), Color.green(color), Color.blue(color));
        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null text has nothing to highlight and is set as it is
        if (TextUtils.isEmpty(highlight) || text == null) {
            super.setText(emojiEnabled ? EmojiSpanner.applyEmojiSpans(getContext().getApplicationContext(), text) : text, type);
        }

        // This condition is the complement of the one above, so exactly one of the two
        // super.setText calls runs.
        if (!TextUtils.isEmpty(highlight) && text != null) {
            Pattern pattern = Pattern.compile(RegexEscaper.escapeRegex(highlight), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            SpannableStringBuilder spans = new SpannableStringBuilder(text);

            // A span object can only cover one range, so every match gets its own
            while (matcher.find()) {
                // Zero-length matches are skipped, since a span over an empty range would show
                // nothing.
                if (matcher.start() != matcher.end()) {
                    spans.setSpan(new BackgroundColorSpan(highlightColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            super.setText(emojiEnabled ? EmojiSpanner.applyEmojiSpans(getContext(), spans) : spans, type);
        }
    }
}
