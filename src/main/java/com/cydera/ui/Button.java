/*
 * Clickable, single-line, bold, all-caps text view, centred inside equal padding, whose background
 * is built from a button type and two colours. The constructor applies the text styling, then
 * passes each styled attribute through its public setter. Every setter stores its value and calls
 * applyBackground, so the background is rebuilt on each change. During construction it is built
 * three times, with the colours still 0 on the early passes. The setters return this, so calls can
 * be chained.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.cydera.ui.compat.ViewHelper;
import com.cydera.ui.drawable.DrawableFactory;

public class Button extends Text {
	
	protected int buttonType;
	protected int coloringBackground;
	protected int coloringSelector;
	
	public Button(Context context) {
		this(context, null);
	}
	
	public Button(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setPadding(
			getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.padding_m), 
			getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.padding_m),
			getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.padding_m),
			getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.padding_m)
		);
		setGravity(Gravity.CENTER);
		setEllipsize(TextUtils.TruncateAt.END);
		setSingleLine();
		setAllCaps(true);
		setTypeface(null, Typeface.BOLD);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.cydera.ui.R.styleable.com_cydera_ui, defStyle, 0);
		setButtonType(typedArray.getInteger(com.cydera.ui.R.styleable.com_cydera_ui_buttonType, 0));
		setColoringBackground(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringBackground, 0));
		setColoringSelector(typedArray.getColor(com.cydera.ui.R.styleable.com_cydera_ui_coloringSelector, 0));
		// The extended attribute defaults to true, so the minimum width applies unless a layout
		// sets it to false.
		if (typedArray.getBoolean(com.cydera.ui.R.styleable.com_cydera_ui_extended, true))
		{ setMinWidth(getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.button_min_width)); }
		typedArray.recycle();
	}

	private void applyBackground() {
		// Type 0 gives a solid state drawable and type 1 a rounded rectangle using the radius
		// dimension, both made from the background and selector colours. Any other type leaves the
		// current background in place.
		switch (buttonType) {
			case 0: ViewHelper.setBackground(this, DrawableFactory.createSolidStateDrawable(coloringBackground, coloringSelector)); break;
			case 1: ViewHelper.setBackground(this, DrawableFactory.createRoundRect(getResources().getDimensionPixelSize(com.cydera.ui.R.dimen.radius), coloringBackground, coloringSelector)); break;
		}
	}

	public Button setButtonType(int buttonType) {
		this.buttonType = buttonType;
		applyBackground();
		return this;
	}

	public Button setColoringBackground(int color) {
		coloringBackground = color;
		applyBackground();
		return this;
	}
	
	public Button setColoringSelector(int color) {
		coloringSelector = color;
		applyBackground();
		return this;
	}
	
	/**
	 * The tint is stored as the background colour of the generated drawable, so it survives later
	 * changes to the type or the selector colour.
	 */
	@Override
	public Text setBackgroundTint(int color) {
		return setColoringBackground(color);
	}
	
}
