/*
 * A SeekBar whose thumb, track and filled part are drawn by three custom drawables in colors read
 * from style attributes, and whose reported progress is shifted by a settable offset. Each color
 * setter stores its color and calls applyDrawables, which rebuilds every drawable from the three
 * stored colors, so the constructor may rebuild them up to three times. One internal
 * OnSeekBarChangeListener forwards events to the two optional listeners and doubles the thumb's
 * size while it is dragged.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.cydera.ui.R.dimen;
import com.cydera.ui.R.styleable;

public class Seek extends SeekBar {
    protected int thumbColor;
    protected int progressColor;
    protected int backgroundColor;
    /**
     * Added to the bar's stored progress before it reaches progressChangeListener, and subtracted
     * again in setProgress.
     */
    protected int progressOffset;
    protected boolean touching;

    protected ThumbDrawable thumb;
    protected ProgressDrawable progressDrawable;
    protected BackgroundDrawable backgroundDrawable;

    protected ProgressChangeListener progressChangeListener;
    protected ProgressTouchListener touchListener;

    public interface ProgressChangeListener {
        public void onProgressChanged(int progress, boolean fromUser);
    }

    public interface ProgressTouchListener {
        public void onStartTracking(int progress);
        public void onStopTracking(int progress);
    }

    public Seek(Context context) {
        this(context, null);
    }

    public Seek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Seek(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = getContext().obtainStyledAttributes(attrs, styleable.com_cydera_ui, defStyle, 0);

        // Each default is opaque and so nonzero, which makes these calls rebuild the drawables
        // unless the attribute itself resolves to 0.
        this.setThumbColor(attributes.getColor(styleable.com_cydera_ui_coloringPrimary, Color.BLACK));
        this.setProgressColor(attributes.getColor(styleable.com_cydera_ui_coloringPrimaryDark, Color.BLACK));
        this.setTrackBackgroundColor(attributes.getColor(styleable.com_cydera_ui_coloringBackground, Color.GRAY));

        attributes.recycle();

        // The bar holds a single OnSeekBarChangeListener, so a caller replacing it through
        // setOnSeekBarChangeListener would lose the offset forwarding and the thumb scaling done
        // here.
        this.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressChangeListener != null) {
                    // The offset changes only the value handed out; the bar's own range and stored
                    // progress stay unshifted.
                    progressChangeListener.onProgressChanged(progressOffset + progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touching = true;
                // Doubles the drawn circle radius for the length of the drag; onStopTrackingTouch
                // sets it back to 1.
                thumb.setScale(2f);

                if (touchListener != null) {
                    // Reports the stored progress without progressOffset, unlike onProgressChanged
                    // above.
                    touchListener.onStartTracking(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touching = false;
                thumb.setScale(1f);

                if (touchListener != null) {
                    touchListener.onStopTracking(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Creates new thumb, track and progress drawables from the current colors, replacing any from
     * earlier calls; a color change reaches the screen only through this rebuild.
     */
    private void applyDrawables() {
        thumb = new ThumbDrawable(getContext().getApplicationContext(), thumbColor);
        setThumb(thumb);
        // Uses minus the seek_thumb dimension, the same pixel value ThumbDrawable takes as its
        // radius.
        setThumbOffset(-getContext().getResources().getDimensionPixelSize(dimen.seek_thumb));

        progressDrawable = new ProgressDrawable(getContext().getApplicationContext(), new ColorDrawable(progressColor), 0);
        backgroundDrawable = new BackgroundDrawable(getContext().getApplicationContext(), backgroundColor, 0f);
        Drawable backgrounds[] = new Drawable[2];
        backgrounds[0] = backgroundDrawable;
        backgrounds[1] = progressDrawable;
        // The track is layer 0 and drawn first, progress above it; the ids let SeekBar find the
        // progress layer whose level it sets as progress changes.
        LayerDrawable layer = new LayerDrawable(backgrounds);
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        setProgressDrawable(layer);
    }

    public Seek setThumbColor(int color) {
        // A color of 0, fully transparent, is ignored, so none of the three color setters can make
        // a part transparent.
        if (color != 0) { thumbColor = color; applyDrawables(); }
        return this;
    }

    public Seek setProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
        return this;
    }

    public Seek setTouchListener(ProgressTouchListener touchListener) {
        this.touchListener = touchListener;
        return this;
    }

    public Seek setProgressColor(int color) {
        if (color != 0) { progressColor = color; applyDrawables(); }
        return this;
    }

    public Seek setTrackBackgroundColor(int color) {
        if (color != 0) { backgroundColor = color; applyDrawables(); }
        return this;
    }

    /**
     * Only stores the offset; nothing is re-reported or re-stored now, and later setProgress calls
     * and change events use the new value.
     */
    public Seek setProgressOffset(int offset) {
        progressOffset = offset;
        return this;
    }

    // Takes a value on the listener's scale: the bar stores it less the configured offset
    @Override
    public synchronized void setProgress(int progress) {
        // For example, with offset 10, setProgress(15) stores 5, which the listener reports as 15.
        super.setProgress(progress - progressOffset);
    }

    /**
     * Draws a filled antialiased circle at the center of its bounds with radius seek_thumb times
     * scale; a 12 px dimension draws 12 px at rest and 24 px while dragged.
     */
    public static class ThumbDrawable extends Drawable {
        private float radius, scale = 1f;
        private Paint paint;

        public ThumbDrawable(final Context context, final int color) {
            radius = context.getResources().getDimensionPixelSize(dimen.seek_thumb);
            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
        }

        public void setScale(float scale) {
            this.scale = scale;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius * scale, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    /**
     * Clips a ColorDrawable horizontally from the start edge by the level the bar sets, then
     * squeezes it to a strip seek_progress pixels tall.
     */
    public static class ProgressDrawable extends ClipDrawable {
        private int height;
        private int inset;
        private Rect clipRect;

        public ProgressDrawable(final Context context, final ColorDrawable drawable, int inset) {
            super(drawable, Gravity.START, HORIZONTAL);
            height = context.getResources().getDimensionPixelSize(dimen.seek_progress);
            this.inset = inset;
        }

        @Override
        public void draw(Canvas canvas) {
            // Recomputed on every draw: a height of 6 gives top centerY - 3 and bottom centerY +
            // 3, while an odd height such as 5 loses a pixel to integer division and spans 4.
            clipRect = new Rect(getBounds().left + inset, getBounds().centerY() - height / 2,
                    getBounds().right - inset, getBounds().centerY() + height / 2);

            // The strip becomes the drawable's bounds before ClipDrawable draws; centerY does not
            // move, so later draws compute the same strip again.
            setBounds(clipRect);

            super.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }

    /**
     * Draws the full-width track centered vertically; height is a float, so an odd seek_background
     * such as 5 spans centerY plus and minus 2.5.
     */
    public static class BackgroundDrawable extends Drawable {
        private float height, inset;
        private Paint paint;

        public BackgroundDrawable(final Context context, final int color, final float inset) {
            height = context.getResources().getDimensionPixelSize(dimen.seek_background);
            this.inset = inset;
            paint = new Paint();
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getBounds().left + inset, getBounds().centerY() - height / 2,
                    getBounds().right - inset, getBounds().centerY() + height / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
