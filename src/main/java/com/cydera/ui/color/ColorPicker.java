package com.cydera.ui.color;

import android.graphics.Color;

import com.c.a.d_2;
import com.c.a.e_2;
import com.c.a.i;

/**
 * Wraps four animated channel values so callers can set or aim at a packed ARGB color.
 */
public class ColorPicker {

    protected d_2 callback;
    protected e_2 alphaValue, redValue, greenValue, blueValue;
    protected ColorListener listener;

    public ColorPicker() {
        i factory = i.d();

        // One shared callback serves all four channels, so a change in any channel reports the
        // full color.
        this.callback = new d_2() {

            @Override
            public void a(e_2 Value) {

                if (listener != null) {

                    // Each channel is cast to int for Color.argb, which expects 0 to 255 per
                    // channel. The changed channel itself is passed along as the first argument.
                    listener.onColorChanged(Value, Color.argb((int) alphaValue.c(), (int) redValue.c(), (int) greenValue.c(), (int) blueValue.c()));
                }
            }
        };

        // Channels must exist before setColor or setColorTarget is called, which is why they are
        // built in the constructor.
        alphaValue = factory.b().a(true).a(callback);
        redValue = factory.b().a(true).a(callback);
        greenValue = factory.b().a(true).a(callback);
        blueValue = factory.b().a(true).a(callback);
    }

    public ColorPicker setColor(int color) {

        // Splits the packed color into its four channels. Each call may fire the callback, so a
        // listener can see partly updated colors.
        alphaValue.a(Color.alpha(color));
        redValue.a(Color.red(color));
        greenValue.a(Color.green(color));
        blueValue.a(Color.blue(color));

        return this;
    }

    public ColorPicker setListener(ColorListener listener) {

        this.listener = listener;

        return this;
    }

    public ColorPicker setColorTarget(int color) {

        // Same channel split as setColor, but applied through b instead of a.
        alphaValue.b(Color.alpha(color));
        redValue.b(Color.red(color));
        greenValue.b(Color.green(color));
        blueValue.b(Color.blue(color));

        return this;
    }

    public interface ColorListener {

        public void onColorChanged(e_2 value, int color);
    }
}
