/*
 * Checkbox whose check mark is the selector_check drawable tinted with the coloringPrimary
 * attribute, which defaults to black.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cydera.ui.compat.DrawableResources;

public class Check extends CheckBox {

	public Check(Context context) {
		this(context, null);
	}

	public Check(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Check(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setButtonDrawable(com.cydera.ui.R.drawable.selector_check);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.cydera.ui.R.styleable.com_cydera_ui, defStyle, 0);
		tintDrawable(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringPrimary, Color.BLACK));
		typedArray.recycle();
	}

	public Check tintDrawable(int color) {
		// A fresh drawable is loaded on every call and mutated so the filter stays on this copy.
		// MULTIPLY multiplies each pixel by the colour, so white areas take the colour and black
		// areas stay black.
		Drawable drawable = DrawableResources.getDrawable(getResources(), com.cydera.ui.R.drawable.selector_check);
		drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setButtonDrawable(drawable);
		return this;
	}

}
