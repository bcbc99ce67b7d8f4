/*
 * Draws one uppercase initial, centered on a filled rectangle or circle. Its size comes from the
 * explicit width and height, or from the drawable's bounds when those are unset. The background
 * color is set at once, or animated through a ColorPicker whose listener feeds each step back into
 * setColor with animate false. Builder collects values and applies them through the same setters.
 * toBitmap renders into an ARGB_8888 bitmap of the set size.
 */
package com.cydera.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cydera.ui.color.ColorPicker;
import com.facebook.rebound.Spring;

import java.util.Locale;

public class TextDrawable extends Drawable {
    protected ColorPicker colorPicker;
    protected int height;
    protected int width;

    protected String text;
    protected RectF bounds = new RectF();

    protected Paint backgroundPaint = new Paint();
    protected Paint textPaint;

    // 0: rectangle, 1: circle
    protected int shape;

    public TextDrawable() {
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        colorPicker = new ColorPicker();
        colorPicker.setListener(new ColorPicker.ColorListener() {
            @Override
            public void onColorChanged(Spring spring, int color) {
                // Passing false paints the step directly and never calls back into the picker, so
                // the animation does not loop.
                setColor(color, false);
            }
        });
    }

    public Bitmap toBitmap() {
        // Uses the set width and height, not the bounds. Bitmap.createBitmap throws
        // IllegalArgumentException when either is zero or negative.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }

    public TextDrawable setShape(int value) {
        shape = value;
        invalidateSelf();
        return this;
    }

    public TextDrawable setColor(int color, boolean animate) {
        if (!animate) {
            backgroundPaint.setColor(color);
            invalidateSelf();
        } else {
            // The animation starts from the current paint color and runs toward the target color.
            colorPicker.setColor(backgroundPaint.getColor()).setColorTarget(color);
        }
        return this;
    }

    public TextDrawable setText(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Keeps only the first char, uppercased in the default locale, so "alice" becomes "A".
            // Null or empty input leaves the previous letter unchanged.
            text = value.substring(0, 1).toUpperCase(Locale.getDefault());
            invalidateSelf();
        }
        return this;
    }

    public TextDrawable setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public TextDrawable setWidth(int value) {
        width = value;
        invalidateSelf();
        return this;
    }

    public TextDrawable setHeight(int value) {
        height = value;
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // A width or height of zero or below falls back to the current bounds.
        float drawWidth = (width <= 0 ? getBounds().width() : width);
        float drawHeight = (height <= 0 ? getBounds().height() : height);
        // Half the shorter side serves as both the circle's radius and its center. A 100x60 area
        // gives a circle of radius 30 centered at (30,30).
        float cx = Math.min(drawWidth, drawHeight) / 2.0f;

        // The rectangle starts at 0,0, so the left and top offsets of getBounds() are not applied.
        bounds.set(0, 0, drawWidth, drawHeight);

        switch (shape) {
            case 0:
                canvas.drawRect(bounds, backgroundPaint);
                break;
            case 1:
                canvas.drawCircle(cx, cx, cx, backgroundPaint);
                break;
            // Any other shape value draws no background, only the text.
            default:
                break;
        }

        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextSize(0.6F * Math.min(drawWidth, drawHeight));
            // ascent is negative and descent positive, so subtracting their average centers the
            // glyph vertically. With ascent -50 and descent 14, the baseline sits at the middle
            // plus 18.
            canvas.drawText(text, drawWidth / 2, drawHeight / 2 - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the text paint; the background paint is left
        // unchanged.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    public static class Builder {
        /**
         * Unset fields stay 0: a rectangle, a transparent background and transparent text.
         */
        private int width, height, shape, color, textColor;
        private String text;

        public Builder() {
        }

        public Builder circle() {
            shape = 1;
            return this;
        }

        public Builder setWidth(int value) {
            width = value;
            return this;
        }

        public Builder setText(String value) {
            text = value;
            return this;
        }

        public Builder setHeight(int value) {
            height = value;
            return this;
        }

        public Builder setColor(int value) {
            color = value;
            return this;
        }

        public Builder setTextColor(int value) {
            textColor = value;
            return this;
        }

        public TextDrawable build() {
            TextDrawable drawable = new TextDrawable();
            drawable.setWidth(width);
            drawable.setHeight(height);
            drawable.setShape(shape);
            // Applies the color immediately rather than animating it.
            drawable.setColor(color, false);
            drawable.setTextColor(textColor);
            // A null or empty text is ignored by setText, so no letter is drawn.
            drawable.setText(text);
            return drawable;
        }
    }
}
