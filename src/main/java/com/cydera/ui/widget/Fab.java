/*
 * A floating action button: an inflated Image inside a FrameLayout, with press feedback and
 * show/hide motion driven by two Rebound springs. onTouchEvent sets the scale spring's target, and
 * that spring's listener writes scaleX and scaleY on every update. setShown and setHidden either
 * animate the translation spring, whose listener writes translationY, or set translationY
 * directly. Image, tint and background color come from styled attributes at construction.
 */
package com.cydera.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.cydera.ui.Image;
import com.cydera.ui.R;

public class Fab extends FrameLayout {

    protected Spring scaleSpring;
    protected Spring translationSpring;
    protected Image image;

    public Fab(Context context) {
        this(context, null);
    }

    public Fab(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Fab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(context, R.layout.view_fab, this);

        image = (Image) findViewById(R.id.image);
        // Scale starts at 1.0 with tension 700 and friction 35; overshoot clamping stops the
        // motion at the target, so a press settles at 0.8 without dipping below it.
        scaleSpring = SpringSystem.create().createSpring().setCurrentValue(1.0).setOvershootClampingEnabled(true).setSpringConfig(new SpringConfig(700, 35)).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float scale = (float) spring.getCurrentValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        // Each spring comes from its own SpringSystem; this one starts at the current translationY
        // so the first animation does not jump.
        translationSpring = SpringSystem.create().createSpring().setCurrentValue(getTranslationY()).setSpringConfig(new SpringConfig(700, 35)).addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                setTranslationY((float) spring.getCurrentValue());
            }
        });

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.com_cydera_ui, defStyle, 0);
        // setImage runs before setImageTint because the tint applies to whatever drawable the
        // image holds at that moment.
        setImage(typedArray.getDrawable(R.styleable.com_cydera_ui_image));
        setImageTint(typedArray.getColor(R.styleable.com_cydera_ui_coloringPrimary, 0));
        setColoringBackground(typedArray.getColor(R.styleable.com_cydera_ui_coloringBackground, 0));
        typedArray.recycle();

    }

    public Fab setImageTint(int color) {
        // A missing drawable or a color of 0 leaves the image untinted; mutate keeps the filter
        // from reaching other users of the same drawable.
        if (image.getDrawable() != null && color != 0) {
            image.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return this;
    }

    public Fab setImage(Drawable drawable) {
        image.setImageDrawable(drawable);
        return this;
    }

    public Fab setHidden(boolean animated) {
        if (animated) {
            // Slides down by the layout height plus the bottom margin: with a height of 56 and a
            // bottomMargin of 16, the end value is 72 px. The layout params must already exist and
            // be MarginLayoutParams, or this throws.
            translationSpring.setCurrentValue(getTranslationY()).setEndValue(getLayoutParams().height + ((MarginLayoutParams) getLayoutParams()).bottomMargin);
        } else {
            // This path sets translationY without updating the spring; the next animated call
            // resyncs the spring through setCurrentValue first.
            setTranslationY(getLayoutParams().height + ((MarginLayoutParams) getLayoutParams()).bottomMargin);
        }
        return this;
    }

    public Fab setColoringBackground(int color) {
        image.setColoringBackground(color);
        return this;
    }

    public Fab setShown(boolean animated) {
        if (animated) {
            translationSpring.setCurrentValue(getTranslationY()).setEndValue(0);
        } else {
            setTranslationY(0);
        }
        return this;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX(), y = event.getY();

        // A disabled button neither scales nor clicks
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN claims the gesture, so the later MOVE, UP and CANCEL
                // events reach this view.
                scaleSpring.setEndValue(0.8f);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to this view: dragging outside releases the shrink, and
                // dragging back inside restores it.
                if (x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight()) {
                    scaleSpring.setEndValue(0.8f);
                } else{
                    scaleSpring.setEndValue(1f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                scaleSpring.setEndValue(1f);
                // Only a release inside the bounds counts as a click; the scale returns to 1
                // either way.
                if (x >= 0 && y >= 0 && x <= getWidth() && y <= getHeight()) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                scaleSpring.setEndValue(1f);
                return true;
            default:
                // Other actions, such as extra-pointer events, are not consumed.
                return false;
        }

    }

}
