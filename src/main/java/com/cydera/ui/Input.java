/*
 * EditText that reports text changes, editor actions, delete presses and focus changes to optional
 * listeners held in fields. A TextWatcher passes the whole text after each edit. An editor action
 * listener maps Done and Send to onDone and Search to onNext. A wrapped input connection reports
 * deletes, and onFocusChanged reports focus and blur. Every callback checks for a null listener,
 * so listeners can be set or cleared at any time. The setters return this for chaining.
 */
package com.cydera.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

public class Input extends EditText
{

	protected ActionListener actionListener;
	protected FocusListener focusListener;
	protected TextChangedListener textChangedListener;

	public Input(Context context)
	{
		this(context, null);
	}

	public Input(Context context, AttributeSet attrs)
	{
		// Passing the platform edit text style keeps the standard EditText look when no style is
		// given.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public Input(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable e)
			{
				if( textChangedListener!=null )
					textChangedListener.onTextChanged( e==null ? null : e.toString() );
			}
		});
		setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if( actionListener!=null && (actionId==EditorInfo.IME_ACTION_DONE ||
						actionId==EditorInfo.IME_ACTION_SEND) )
					actionListener.onDone();
				if( actionListener!=null && actionId==EditorInfo.IME_ACTION_SEARCH )
					actionListener.onNext();
				// Returning false leaves the action unconsumed, so the platform's default handling
				// still runs after the listener.
				return false;
			}
		});
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com
				.cydera.ui.R.styleable.com_cydera_ui, defStyle, 0);
		// The input style is applied before the colour, so the tint lands on the selected
		// background.
		setInputStyle(typedArray.getInt(com.cydera.ui.R.styleable
				.com_cydera_ui_input, 0));
		setColoringBackground(typedArray.getColor(com.cydera.ui.R
				.styleable.com_cydera_ui_coloringBackground, 0));
		typedArray.recycle();
	}

	public Input setColoringBackground(final int color)
	{
		// Zero means no tint. Otherwise a background must exist, and mutate keeps the filter off
		// other views that share it.
		if (color==0)
			return this;
		getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		return this;
	}

	public Input setTextChangedListener(final TextChangedListener listener)
	{
		textChangedListener = listener;
		return this;
	}

	public Input setActionListener(final ActionListener listener)
	{
		actionListener = listener;
		return this;
	}

	public Input setInputStyle(final int inputStyle)
	{
		switch (inputStyle)
		{
			// Only style 1 is recognised; any other value keeps the current background.
			case 1:
				setBackgroundResource(com.cydera.ui.R.drawable
						.selector_input);
				break;
		}
		return this;
	}

	// Reports backspace presses to the action listener.
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// The wrapper passes everything through to the platform connection and only observes
		// deletes on the way.
		return new InputConnectionWrapper(super.onCreateInputConnection
				(outAttrs), true)
		{
			@Override
			public boolean deleteSurroundingText(int beforeLength, int
					afterLength)
			{
				// Keyboards report a backspace either as a one-character delete before the cursor
				// or as a DEL key event. The second case is counted on key release, so a press and
				// release count once.
				if( beforeLength==1 && afterLength==0 && actionListener!=null )
					actionListener.onDelete();
				return super.deleteSurroundingText(beforeLength, afterLength);
			}

			@Override
			public boolean sendKeyEvent(final KeyEvent event)
			{
				if( event.getAction()==KeyEvent.ACTION_UP &&
						event.getKeyCode()==KeyEvent.KEYCODE_DEL &&
						actionListener!=null )
					actionListener.onDelete();
				return super.sendKeyEvent(event);
			}
		};
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect
			previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if( focusListener==null )
			return;
		if( focused )
			focusListener.onFocus();
		else
			focusListener.onBlur();
	}

	// Keeps the current padding when the background changes.
	@Override
	public void setBackgroundResource(int resid)
	{
		final int left = getPaddingLeft();
		final int top = getPaddingTop();
		final int right = getPaddingRight();
		final int bottom = getPaddingBottom();
		// Setting a background resource also applies the drawable's own padding, so the saved
		// values are restored afterwards.
		super.setBackgroundResource(resid);
		setPadding(left, top, right, bottom);
	}

	/**
	 * Callbacks for editor actions and for backspace presses, as routed by the listeners above.
	 */
	public interface ActionListener
	{
		public void onDone();

		public void onNext();

		void onDelete();
	}

	public interface FocusListener
	{
		public void onFocus();

		public void onBlur();
	}

	public interface TextChangedListener
	{
		public void onTextChanged(final String text);
	}
}
