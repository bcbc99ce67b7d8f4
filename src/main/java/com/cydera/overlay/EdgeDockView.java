/*
 * Side panel that places itself against the coordinator's edge that faces the screen centre,
 * vertically centred on it, and re-places itself on each size update. Style changes are routed to
 * the coordinator while it is alive, and an optional AnchorOverlay is re-anchored to the
 * coordinator on each position change. Outside touches and configuration changes collapse the
 * panel.
 */
package com.cydera.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.cydera.overlay.resize.AnchorOverlay;

/**
 * Edge dock view that follows its coordinator's movements and attaches to its
 * left or right side.
 */
public class EdgeDockView extends FloatingWindow
{

	protected DragCoordinator coordinator;

	protected boolean useOverlay;

	protected AnchorOverlay overlay;

	protected EdgeDockView(Context context)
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

	@Override
	public void onSizeUpdated()
	{
		snapToDock();
	}

	@Override
	public void onScreenMeasured(FloatingWindow.Size screen)
	{
		if (!destroyed && coordinator != null && !coordinator.isDestroyed()) {
			// Leaves room for the part of the coordinator outside snapRatio: screen width 1080,
			// coordinator width 200 and snapRatio 0.5 give 880 + 100 = 980.
			minMeasuredWidth = (int) ((screen.width - coordinator.width) + (coordinator.width * coordinator.snapRatio));
		}
	}

	public boolean isDockBlocked()
	{
		return false;
	}

	public void snapToDock()
	{
		if (!destroyed && coordinator != null && !coordinator.isDestroyed() && !isDockBlocked())
		{
			// A coordinator at x 0 and 200 wide puts the dock at x 200; one in the right half at x
			// 880 puts a 300-wide dock at 580. A coordinator at y 100, 200 high, with a 400-high
			// dock gives y 0.
			posX = coordinator.isInLeftHalf() ? coordinator.posX + coordinator.width : coordinator.posX - width;
			posY = (int) (coordinator.posY + coordinator.height / 2f - height / 2f);
			updatePosition();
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
			// The pivot is on the edge touching the coordinator, so scaling grows outwards from
			// it.
			child.setPivotX(coordinator.isInLeftHalf() ? 0 : width);
			child.setPivotY(height / 2f);
			return true;
		}

		return false;
	}

	@Override
	public void onPositionChanged()
	{
		if (overlay != null && coordinator != null) {
			overlay.setAnchor(coordinator);
		}
	}

	public static class EdgeDockBuilder extends FloatingWindow.Builder
	{

		protected EdgeDockView target;

		public EdgeDockBuilder(Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(Context context)
		{
			return (target = new EdgeDockView(context));
		}

		@Override
		public FloatingWindow build()
		{
			// The overlay exists only when useOverlay was set before build, and it uses the
			// lock-screen setting.
			target.adjustForKeyboard = true;
			target.hideAfterCollapse = true;
			target.createView();

			if (target.useOverlay) {
				target.overlay = new AnchorOverlay.AnchorOverlayBuilder(target.getContext())
					.setAnchor(target)
					.setTheme(target.style)
					.setUseApplicationOverlay(target.showWhenLocked)
					.build();
			}

			return target;
		}

	}

}
