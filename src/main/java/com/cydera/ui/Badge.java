/*
 * Bold text view drawn on a rounded square background that can be tinted. The constructors chain
 * to the three-argument one, which sets the background before reading the coloringPrimary
 * attribute, so the tint has a drawable to apply to.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class Badge extends Text {
	
	public Badge(Context context) {
		this(context, null);
	}
	
	public Badge(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Badge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(null, Typeface.BOLD);
		setBackgroundResource(com.cydera.ui.R.drawable.shape_square_round);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.cydera.ui.R.styleable.com_cydera_ui, defStyle, 0);
		setColoringPrimary(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringPrimary, 0));
		typedArray.recycle();
	}

	public void setColoringPrimary(int color) {
		// Zero, the attribute default, leaves the background untinted. mutate gives this view its
		// own drawable state, so the filter does not reach other views that use the same resource.
		if (color != 0) {
			getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
	}
	
}
