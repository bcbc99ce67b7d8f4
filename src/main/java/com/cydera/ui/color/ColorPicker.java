/*
 * Animates an ARGB color by driving each of its four channels with its own spring and reporting
 * the combined color to a single listener. All four springs share one update callback, so
 * whichever channel moves, the color is rebuilt from the current values of all four and passed on
 * with the spring that moved. setColor places the channels directly and setColorTarget animates
 * them toward a new color. Updates that arrive before setListener is called are dropped.
 */
package com.cydera.ui.color;

import android.graphics.Color;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

public class ColorPicker {

    protected SimpleSpringListener callback;
    protected Spring alphaValue, redValue, greenValue, blueValue;
    protected ColorListener listener;

    public ColorPicker() {
        SpringSystem factory = SpringSystem.create();

        this.callback = new SimpleSpringListener() {

            @Override
            public void onSpringUpdate(Spring spring) {

                if (listener != null) {

                    // Channel values are doubles and the casts truncate them, so red moving from
                    // 200 toward 100 and passing 150.7 is reported as 150.
                    listener.onColorChanged(spring, Color.argb((int) alphaValue.getCurrentValue(), (int) redValue.getCurrentValue(), (int) greenValue.getCurrentValue(), (int) blueValue.getCurrentValue()));
                }
            }
        };

        // Clamping stops each spring at its end value instead of bouncing past it, so a channel
        // animating between 0 and 255 stays inside the range Color.argb expects.
        alphaValue = factory.createSpring().setOvershootClampingEnabled(true).addListener(callback);
        redValue = factory.createSpring().setOvershootClampingEnabled(true).addListener(callback);
        greenValue = factory.createSpring().setOvershootClampingEnabled(true).addListener(callback);
        blueValue = factory.createSpring().setOvershootClampingEnabled(true).addListener(callback);
    }

    /**
     * Splits the packed int into four 0 to 255 channels, so 0x80FF0000 gives alpha 128, red 255,
     * green 0 and blue 0, and returns this for chaining.
     */
    public ColorPicker setColor(int color) {

        alphaValue.setCurrentValue(Color.alpha(color));
        redValue.setCurrentValue(Color.red(color));
        greenValue.setCurrentValue(Color.green(color));
        blueValue.setCurrentValue(Color.blue(color));

        return this;
    }

    public ColorPicker setListener(ColorListener listener) {

        this.listener = listener;

        return this;
    }

    public ColorPicker setColorTarget(int color) {

        // Same channel split as setColor, but set as end values, so the channels animate there.
        alphaValue.setEndValue(Color.alpha(color));
        redValue.setEndValue(Color.red(color));
        greenValue.setEndValue(Color.green(color));
        blueValue.setEndValue(Color.blue(color));

        return this;
    }

    public interface ColorListener {

        public void onColorChanged(Spring value, int color);
    }
}
