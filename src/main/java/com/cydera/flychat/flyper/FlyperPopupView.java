/*
 * Shows one incoming chat message, with its sender and text, in an edge-docked popup. restoreState
 * fills the two text widgets from a ChatMessage, measures the content and expands the popup. When
 * a coordinator with a linked vertical dock window exists, taps and ended scale gestures go to
 * that coordinator. Back and close-system-dialog events collapse the popup and are always reported
 * as handled.
 */
package com.cydera.flychat.flyper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;

import com.cydera.overlay.EdgeDockView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.flychat.R;
import com.cydera.flychat.notification.ChatMessage;
import com.cydera.ui.Text;

/**
 * Window instance for displaying incoming message content.
 */
public class FlyperPopupView extends EdgeDockView
{
	// Widgets
	private LinearLayout content;
	private Text from;
	private Text text;

	protected FlyperPopupView(final Context context)
	{
		super(context);
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();

		inflateLayout(R.layout.flyper_popup);

		this.content = (LinearLayout) findChildView(R.id.content);
		this.from = (Text) findChildView(R.id.from);
		// The sender line is always bold; only its text and visibility change per message.
		this.from.setTypeface(null, Typeface.BOLD);
		this.text = (Text) findChildView(R.id.text);
	}

	@Override
	public void restoreState(final Parcelable state)
	{
		super.restoreState(state);

		if (state instanceof ChatMessage)
		{
			final ChatMessage chatMessage = (ChatMessage) state;

			this.from.setText(chatMessage.getFrom());
			// The sender is hidden when it is null or the message id is 1 or less.
			this.from.setVisibility(chatMessage.getFrom() == null || chatMessage.getMessageId() <= 1 ? View.GONE : View.VISIBLE);
			this.text.setText(chatMessage.getText());
			this.text.setVisibility(chatMessage.getText() == null ? View.GONE : View.VISIBLE);

			// The content is measured after the text visibility is set, so the expanded size fits
			// only the widgets that are shown.
			measureContent();
			expand();
		}
	}

	@Override
	public boolean onStyleUpdated()
	{
		if (this.content.getBackground() != null)
		{
			// mutate() keeps the tint on this popup's background drawable rather than on a
			// drawable that may be shared. MULTIPLY blends the style's primary color into that
			// background.
			this.content.getBackground().mutate().setColorFilter(super.style.primary, PorterDuff.Mode.MULTIPLY);
		}

		return super.onStyleUpdated();
	}

	@Override
	public boolean canConsumeTap()
	{
		// With no coordinator or no linked window, the base class decides whether the tap is
		// consumed.
		if (super.coordinator == null || super.coordinator.getVerticalDock() == null)
		{
			return super.canConsumeTap();
		}

		if (super.coordinator.getVerticalDock() != null)
		{
			// The coordinator animates to a corner only when it has no target position of its own.
			// The tap is reported as consumed either way.
			if (!super.coordinator.hasTargetPosition())
			{
				super.coordinator.animateToCorner();
			}

			return true;
		}
		else
		{
			return super.canConsumeTap();
		}
	}

	@Override
	public boolean isExpandBlocked()
	{
		// Blocked only while the linked window is open or opening.
		return super.coordinator != null && super.coordinator.getVerticalDock() != null && (super.coordinator.getVerticalDock().isExpanded() || super.coordinator.getVerticalDock().isExpanding());
	}

	@Override
	public boolean onScaleEnd()
	{
		if (super.coordinator == null || super.coordinator.getVerticalDock() == null)
		{
			return super.onScaleEnd();
		}

		// Follows the same rule as canConsumeTap: the ended scale gesture is handed to the
		// coordinator and reported as handled.
		if (super.coordinator.getVerticalDock() != null)
		{
			if (!super.coordinator.hasTargetPosition())
			{
				super.coordinator.animateToCorner();
			}

			return true;
		}
		else
		{
			return super.onScaleEnd();
		}
	}

	@Override
	public boolean handleBackKey()
	{
		// Back always collapses the popup and consumes the key.
		collapse();

		return true;
	}

	@Override
	public boolean handleCloseSystemDialogs()
	{
		collapse();

		return true;
	}

	/**
	 * Factory for creating and supplying FlyperPopupView instances.
	 */
	public static class PopupFactory extends EdgeDockView.EdgeDockBuilder
	{
		/**
		 * Constructor for PopupFactory object.
		 *
		 * @param context Application runtime context.
		 */
		public PopupFactory(final Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(final Context context)
		{
			// The new popup is also stored in the builder's target field.
			return super.target = new FlyperPopupView(context);
		}
	}
}
