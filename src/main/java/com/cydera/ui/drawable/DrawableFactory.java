/*
 * Builds backgrounds that give press feedback, in three shapes: a solid color, a rounded rectangle
 * and an oval. When ApiLevel.isLollipop() holds, each is a RippleDrawable whose ripple shows
 * pressedColor while pressed and 0 otherwise. Otherwise the solid background is a
 * StateListDrawable of ColorDrawables. The shapes instead use StateColorDrawable, which tints one
 * shared shape with a MULTIPLY color filter chosen on each state change.
 */
package com.cydera.ui.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import com.cydera.ui.util.ApiLevel;

public class DrawableFactory {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable createSolidStateDrawable(int backgroundColor, int pressedColor) {
        Drawable result;
        if (ApiLevel.isLollipop()) {
            // The white ColorDrawable is the ripple mask. Being opaque, it lets the ripple cover
            // the whole bounds over the backgroundColor content.
            result = new RippleDrawable(
                    new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{0}
                    }, new int[]{
                            pressedColor,
                            0
                    }),
                    new ColorDrawable(backgroundColor),
                    new ColorDrawable(Color.WHITE));
        } else {
            StateListDrawable stateDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry that matches. This entry requires both
            // pressed and focused to be absent, so it covers the idle case. Any pressed or focused
            // state falls through to the entries below.
            stateDrawable.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused}, new ColorDrawable(backgroundColor));
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            stateDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
            result = stateDrawable;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable createRoundRect(int radius, int color, int pressedColor) {
        // The eight values are an x and y radius for each of the four corners, so every corner
        // gets the same radius. The shape and the mask are separate instances so that each keeps
        // its own paint.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        ShapeDrawable mask = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        mask.getPaint().setColor(color);

        Drawable result;
        if (ApiLevel.isLollipop()) {
            // The shape is the ripple's visible content and the mask limits the ripple to its
            // rounded outline.
            result = new RippleDrawable(
                    new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{0}
                    }, new int[]{
                            pressedColor,
                            0
                    }),
                    mask, shape);
        } else {
            // The shape is painted white, so the color filter below gives it exactly the normal
            // or pressed color. A fully transparent color leaves the paint at its default, which
            // that filter makes transparent.
            if (Color.alpha(color) != 0x00) {
                shape.getPaint().setColor(Color.WHITE);
            }

            // Below Lollipop, a single white shape is tinted by the filter in
            // StateColorDrawable.onStateChange.
            result = new StateColorDrawable(shape, color, pressedColor);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable createOval(int color, int pressedColor) {
        // OvalShape fills the whole bounds, so the result is a circle only when the bounds are
        // square.
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        ShapeDrawable mask = new ShapeDrawable(new OvalShape());
        mask.getPaint().setColor(color);

        Drawable result;
        if (ApiLevel.isLollipop()) {
            result = new RippleDrawable(
                    new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_pressed},
                            new int[]{0}
                    }, new int[]{
                            pressedColor,
                            0
                    }),
                    mask, shape);
        } else {
            // Same white-paint rule as in createRoundRect, so the MULTIPLY filter yields exactly
            // color or pressedColor.
            if (Color.alpha(color) != 0x00) {
                shape.getPaint().setColor(Color.WHITE);
            }

            result = new StateColorDrawable(shape, color, pressedColor);
        }
        return result;
    }

    /**
     * Registers the same drawable for focused, pressed and any other state. The visible change
     * between states therefore comes only from the color filter chosen in onStateChange.
     */
    public static class StateColorDrawable extends StateListDrawable {
        protected int normalColor;
        protected int pressedColor;

        public StateColorDrawable(Drawable drawable, int normalColor, int pressedColor) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;

            addState(new int[]{
                    android.R.attr.state_focused
            }, drawable);

            addState(new int[]{
                    android.R.attr.state_pressed
            }, drawable);

            // An empty state set matches every state, so it acts as the fallback and must be added
            // last.
            addState(new int[]{}, drawable);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes views pass every state change to onStateChange, which is where
            // the tint is applied.
            return true;
        }

        @Override
        protected boolean onStateChange(int[] states) {
            int pressed = 0;
            // Focused counts the same as pressed: either one selects pressedColor.
            for (int state : states) {
                if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                    pressed = 1;
                }
            }
            if (pressed != 0) {
                // With MULTIPLY over white paint each channel becomes the filter's channel. For
                // example, 0xFFFFFFFF times 0xFF3366CC gives 0x3366CC.
                super.setColorFilter(pressedColor, PorterDuff.Mode.MULTIPLY);
            } else {
                super.clearColorFilter();
                super.setColorFilter(normalColor, PorterDuff.Mode.MULTIPLY);
            }
            // Every state maps to the same child, so super mainly decides whether a redraw is
            // reported.
            return super.onStateChange(states);
        }
    }
}
