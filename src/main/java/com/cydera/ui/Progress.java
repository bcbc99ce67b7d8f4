/*
 * Indeterminate progress bar whose animation is built by IndeterminateBuilder from the
 * coloringPrimary and coloringAccent attributes. In the layout editor it shows a default drawable
 * and reads no attributes.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cydera.ui.drawable.IndeterminateBuilder;

public class Progress extends ProgressBar
{

	private int coloringAccent;
	private int coloringPrimary;

	public Progress(Context context)
	{
		this(context, null);
	}

	public Progress(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Progress(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if (isInEditMode())
		{
			setIndeterminateDrawable(new IndeterminateBuilder.Builder(context).build());
			// Returning early leaves both colour fields at 0 in the editor.
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com
				.cydera.ui.ResourceIds.Styleable.com_cydera_ui, defStyle, 0);
		coloringAccent = typedArray.getColor(com.cydera.ui.ResourceIds
				.Styleable.com_cydera_ui_coloringAccent, 0);
		coloringPrimary = typedArray.getColor(com.cydera.ui.ResourceIds
				.Styleable.com_cydera_ui_coloringPrimary, 0);
		typedArray.recycle();
		applyIndeterminateDrawable();
	}

	private void applyIndeterminateDrawable()
	{
		// Only the primary colour is used when the accent is 0; otherwise the order is primary
		// then accent. A primary of 0 is still passed on.
		int[] colors = {coloringPrimary};
		if (coloringAccent != 0)
			colors = new int[]{coloringPrimary, coloringAccent};
		// The builder is given the application context rather than the view's own context.
		setIndeterminateDrawable(new IndeterminateBuilder.Builder(getContext
				().getApplicationContext()).colors(colors).build());
	}
}
