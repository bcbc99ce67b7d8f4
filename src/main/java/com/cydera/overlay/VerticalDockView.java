/*
 * Dock placed under the coordinator in portrait, filling the width and the remaining height, and
 * beside it in landscape. It re-places itself on each size update, collapses on screen-off,
 * outside touches and configuration changes, and routes style changes to the coordinator while it
 * is alive. Each isPersistent check asks the coordinator to return to its saved position. An
 * optional ResizeOverlay updates its side on drags and position changes.
 */
package com.cydera.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.cydera.overlay.resize.ResizeOverlay;

/**
 * Dock that sits below its coordinator in portrait and beside it in landscape,
 * optionally with a resize overlay.
 */
public class VerticalDockView extends FloatingWindow
{

	protected DragCoordinator coordinator;

	protected boolean useOverlay;

	protected ResizeOverlay overlay;

	protected VerticalDockView(Context context)
	{
		super(context);
	}

	@Override
	public void setStyle(FloatingWindow.Style style)
	{
		if (coordinator != null && !coordinator.isDestroyed()) {
			coordinator.setStyle(style);
		} else {
			super.setStyle(style);
		}
	}

	/**
	 * Hooks for shown and hidden events while expanded; both do nothing here.
	 */
	public void onDockShown()
	{
	}

	public void onDockHidden()
	{
	}

	public boolean isDockBlocked()
	{
		return false;
	}

	@Override
	public boolean setDragging(boolean dragging)
	{
		if (overlay != null) {
			overlay.updateSide();
		}

		return super.setDragging(dragging);
	}

	public void snapToDock()
	{
		if (!destroyed && getCompatResources() != null && coordinator != null && !coordinator.isDestroyed() && !isDockBlocked())
		{
			int orientation = getCompatResources().getConfiguration().orientation;

			// In portrait the dock starts at x 0 under the coordinator; with a coordinator at y 0,
			// 300 high, its y is 300. In landscape it sits right of a left-half coordinator and at
			// x 0 otherwise, level with its top.
			posX = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : coordinator.isInLeftHalf() ? coordinator.posX + coordinator.width : 0;
			posY = (orientation == Configuration.ORIENTATION_PORTRAIT) ? coordinator.posY + coordinator.height : coordinator.posY;
			updatePosition();
		}
	}

	@Override
	public boolean handleScreenOff()
	{
		collapse();
		return true;
	}

	@Override
	public void onSizeUpdated()
	{
		snapToDock();
	}

	@Override
	public void onPositionChanged()
	{
		if (overlay != null) {
			overlay.updateSide();
		}
	}

	@Override
	public void onScreenMeasured(FloatingWindow.Size screen)
	{
		if (!destroyed && getCompatResources() != null && coordinator != null && !coordinator.isDestroyed()) {

			int orientation = getCompatResources().getConfiguration().orientation;

			// In portrait a 1920-high screen and 300-high coordinator give a minimum height of
			// 1620 and full width; in landscape the coordinator's width is taken from the width
			// instead.
			minMeasuredHeight = (orientation == Configuration.ORIENTATION_PORTRAIT) ? screenHeight - coordinator.height : screenHeight;
			minMeasuredWidth = (orientation == Configuration.ORIENTATION_PORTRAIT) ? screenWidth : screenWidth - coordinator.width;
		}
	}

	@Override
	public void onMeasureChanged(int direction)
	{
		// Dock callbacks fire only while this window is expanded; the argument 1 means shown and
		// 2 means hidden.
		if (this.state == STATE_EXPANDED)
		{
			switch (direction)
			{
				case 1:
					onDockShown();
					break;
				case 2:
					onDockHidden();
					break;
			}
		}
	}

	@Override
	public boolean isDestroyBlocked()
	{
		if (overlay != null)
		{
			overlay.clear();
			overlay = null;
		}

		coordinator = null;
		return super.isDestroyBlocked();
	}

	@Override
	public boolean isConfigurationHandled(Configuration configuration)
	{
		collapse();
		return false;
	}

	@Override
	public boolean onStyleUpdated()
	{
		if (overlay != null) {
			overlay.setTheme(style);
		}

		return false;
	}

	@Override
	public boolean handleOutsideTouch(MotionEvent event)
	{
		collapse();
		return true;
	}

	@Override
	public boolean isPivotLocked()
	{
		if (!destroyed && coordinator != null && !coordinator.isDestroyed()) {
			final View child = container.getContent();
			// The pivot x lines up with the coordinator's centre column and pivot y is the top, so
			// the dock scales out from under the coordinator.
			child.setPivotX(coordinator.isInLeftHalf() ? coordinator.width / 2f : width - coordinator.width / 2f);
			child.setPivotY(0);
			return true;
		}

		return false;
	}

	@Override
	public boolean isPersistent()
	{
		if (coordinator != null) {
			// Each check sends the coordinator back to its saved position before deferring to the
			// base class.
			coordinator.returnToTarget();
		}

		return super.isPersistent();
	}

	public static class VerticalDockBuilder extends FloatingWindow.Builder
	{

		protected VerticalDockView target;

		/**
		 * Passed to the resize overlay when one is built.
		 */
		protected double aspectRatio;

		public VerticalDockBuilder(Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(Context context)
		{
			return (target = new VerticalDockView(context));
		}

		@Override
		public FloatingWindow build()
		{
			target.hideAfterCollapse = true;
			target.createView();

			if (target.useOverlay) {
				target.overlay = new ResizeOverlay.ResizeOverlayBuilder(target.getContext())
					.setAspectRatio(aspectRatio)
					.setAnchor(target)
					.setTheme(target.style)
					.setUseApplicationOverlay(target.showWhenLocked)
					.build();
			}

			return target;
		}

	}

}
