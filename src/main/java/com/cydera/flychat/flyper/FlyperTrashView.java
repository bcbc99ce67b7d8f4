package com.cydera.flychat.flyper;

import android.content.Context;

import com.cydera.overlay.DraggableView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry;

/**
 * Static widget for dismissing views.
 */
public class FlyperTrashView extends DraggableView
{
	/**
	 * Constructor for FlyperTrashView object.
	 *
	 * @param context Application runtime context.
	 */
	protected FlyperTrashView(final Context context)
	{
		super(context);
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();

		inflateLayout(R.layout.flyper_trash);
	}

	@Override
	public boolean isDestroyBlocked()
	{
		return super.isDestroyBlocked();
	}

	@Override
	public boolean shouldSnap(final boolean dropped)
	{
		// A destroyed trash, no linked view, or a destroyed linked view means no snap.
		if (!destroyed && this.linkedView != null && !this.linkedView.isDestroyed())
		{
			if (this.linkedView instanceof FlyperHeadView)
			{
				final FlyperHeadView head = (FlyperHeadView) this.linkedView;

				// A head with no window notification is just collapsed.
				if (head.getWindowNotification() == null)
				{
					head.collapse();
				}
				else
				{
					final AppRegistry.AppHandler handler = head.getWindowNotification().resolveRules();

					// If the app's REMOVE setting is on, the original notification is cancelled
					// along with the bubble.
					if (handler.shouldRemoveOnClose(getContext()))
					{
						handler.cancelNotification(getContext(), head.getWindowNotification());
					}

					head.collapse();
				}

				// Any live linked view snaps; only heads are collapsed here.
				return true;
			}
		}
		else
		{
			return false;
		}

		return true;
	}

	/**
	 * Factory for creating and supplying FlyperTrashView instances.
	 */
	public static class TrashFactory extends DraggableView.Builder
	{
		/**
		 * Constructor for TrashFactory object.
		 *
		 * @param context Application runtime context.
		 */
		public TrashFactory(final Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(final Context context)
		{
			return super.target = new FlyperTrashView(context);
		}
	}
}
