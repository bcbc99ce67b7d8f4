package com.cydera.flychat.flyper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydera.overlay.DragCoordinator;
import com.cydera.overlay.FloatingWindow;
import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.AppHandler;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.Badge;
import com.cydera.ui.Image;
import com.cydera.ui.theme.ThemeColors;

/**
 * Bubble widget for FlyChat.
 */
public class FlyperHeadView extends DragCoordinator
{
	// Objects
	private Settings.ChatSettings chatSettings;

	// Widgets
	private Image icon;
	private Badge badge;

	/**
	 * Constructor for FlyperHeadView object.
	 *
	 * @param context Application runtime context.
	 */
	protected FlyperHeadView(final Context context)
	{
		super(context);
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();

		inflateLayout(R.layout.flyper_head);

		chatSettings = new Settings.ChatSettings(getContext());
		icon = (Image) findChildView(R.id.icon);
		// The border setting is in dp; it is converted to pixels for this screen's density before
		// the icon uses it.
		icon.setBorder((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, chatSettings.getBorder(), getCompatResources().getDisplayMetrics()));
		badge = (Badge) findChildView(R.id.badge);
	}

	/**
	 * Method to set bitmap image to bubble.
	 *
	 * @param bitmap Profile picture as BitMap.
	 */
	public void setImage(final Bitmap bitmap)
	{
		// Before onCreateView or after isDestroyBlocked the icon is null, so calls at those times
		// do nothing.
		if (this.icon != null)
		{
			this.icon.setImageBitmap(bitmap);
		}
	}

	@Override
	public void restoreState(final Parcelable state)
	{
		super.restoreState(state);

		if (state instanceof NotificationData)
		{
			final NotificationData notification = (NotificationData) state;

			// A notification whose rules don't resolve leaves the badge with its current colour.
			if (this.badge != null && notification.resolveRules() != null)
			{
				this.badge.setColoringPrimary(ThemeColors.create(getContext(), notification.resolveRules().getSettings(getContext()).getColoringBadge()).colorPrimary);
			}
		}
	}

	/**
	 * Method for setting message count in badge.
	 *
	 * @param handler Application reference to determine if the badge is on.
	 * @param count   Count value to display. Decides between hiding or showing widget.
	 */
	public void setBadgeCount(final AppHandler handler, final int count)
	{
		if (this.badge != null)
		{
			// The text is set even when the badge ends up hidden, so it is already current if it
			// is shown later.
			this.badge.setText(String.valueOf(count));
			// The badge shows only when there is a handler, that handler's badge setting is on,
			// and the count is above zero; a zero or negative count always hides it.
			this.badge.setVisibility(handler != null && handler.getSettings(getContext()).isBadge() && count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean setDragging(final boolean dragging)
	{
		// When a drag ends, the side is saved as 1 for the left half and 2 for the right, along
		// with the vertical position, so the bubble can return to the same place.
		if (!super.destroyed && !dragging && this.chatSettings != null)
		{
			this.chatSettings.setAlignHorizontal(this.isInLeftHalf() ? 1 : 2).setAlignVertical(getPosY());

			return super.setDragging(false);
		}
		else
		{
			return super.setDragging(dragging);
		}
	}

	@Override
	public boolean isDestroyBlocked()
	{
		// The shader is released before the field is cleared, because once the field is null it
		// can no longer be reached.
		if (this.icon != null)
		{
			this.icon.releaseShader();
		}

		// Every widget field is cleared here, so each later method has to check for null.
		this.icon = null;
		this.badge = null;
		this.chatSettings = null;

		return super.isDestroyBlocked();
	}

	@Override
	public boolean isLayoutLocked()
	{
		if (this.badge == null)
		{
			return super.isLayoutLocked();
		}

		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.badge.getLayoutParams();
		// The badge goes on the corner away from the nearer screen edge: END when the bubble is in
		// the left half, START in the right.
		layoutParams.gravity = (this.isInLeftHalf() ? Gravity.END : Gravity.START) | Gravity.TOP;
		this.badge.setLayoutParams(layoutParams);

		return super.isLayoutLocked();
	}

	@Override
	public boolean onStyleUpdated()
	{
		// Unlike the other overrides, this assumes onCreateView has run and the icon is not null.
		this.icon.setColoringBackground(style.primary);

		return super.onStyleUpdated();
	}

	public NotificationData getWindowNotification()
	{
		// The linked window is assumed to be a FlyperWindowView; a window of another type makes
		// this cast throw.
		return super.verticalDock == null ? null : ((FlyperWindowView) super.verticalDock).getNotification();
	}

	public String getAppPackage()
	{
		return super.verticalDock == null ? null : ((FlyperWindowView) super.verticalDock).getAppPackage();
	}

	/**
	 * Factory for building and supplying FlyperHeadView instances.
	 */
	public static class HeadFactory extends DragCoordinator.CoordinatorBuilder
	{
		/**
		 * Constructor for HeadFactory object.
		 *
		 * @param context Application runtime context.
		 */
		public HeadFactory(final Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(final Context context)
		{
			// The new view is also stored in the builder's instance field.
			return super.target = new FlyperHeadView(context);
		}
	}
}
