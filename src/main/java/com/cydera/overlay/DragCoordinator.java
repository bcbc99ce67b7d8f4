/*
 * Coordinates a draggable floating window with up to two DraggableView targets and two docks, any
 * of which may be null, by forwarding lifecycle, touch, style and configuration events to each of
 * them. Drag positions go to each target's handleDrag, and touch end first re-snaps the docks and
 * then asks the targets whether to snap. animateToCorner saves the current position in
 * targetPosition, springs the window to the top corner of its half along a straight line and then
 * expands the vertical dock. returnToTarget springs it back along a straight line and clears the
 * saved position. Children must be supplied to CoordinatorBuilder before build, which links them
 * back to the coordinator.
 */
package com.cydera.overlay;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Parcelable;

/**
 * Main floating window that coordinates its two drag targets, its edge dock and its
 * vertical dock.
 */
public class DragCoordinator extends FloatingWindow
	{

	protected DraggableView secondView;

	protected DraggableView firstView;

	protected EdgeDockView edgeDock;

	protected VerticalDockView verticalDock;

	/**
	 * Drives the trip to the corner; settleSpring drives the trip back, and each start detaches
	 * the other's listeners so the two trips never move the window at once.
	 */
	protected com.facebook.rebound.Spring moveSpring;

	protected com.facebook.rebound.Spring settleSpring;

	/**
	 * Position saved before moving to the corner; non-null means the window is away from it. It is
	 * cleared by canCancelSnap, configuration changes and destroy, and as soon as a return starts.
	 */
	protected FloatingWindow.Position targetPosition;

	protected DragCoordinator(Context context) {
		super(context);

		// Rebound configs take tension then friction, so the return uses the same tension with
		// more friction (24 against 16) and settles with less bounce.
		moveSpring = animatorFactory.createSpring().setSpringConfig(new com.facebook.rebound.SpringConfig(256, 16));
		settleSpring = animatorFactory.createSpring().setSpringConfig(new com.facebook.rebound.SpringConfig(256, 24));
	}

	@Override
	public void onAttached()
	{
		// The window is attached before its targets are shown.
		super.onAttached();

		if (secondView != null) {
			secondView.show();
		}

		if (firstView != null) {
			firstView.show();
		}
	}

	@Override
	public void restoreState(Parcelable bundle)
	{
		// Every child receives the same bundle.
		if (firstView != null) {
			firstView.applyState(bundle);
		}

		if (secondView != null) {
			secondView.applyState(bundle);
		}

		if (edgeDock != null) {
			edgeDock.applyState(bundle);
		}

		if (verticalDock != null) {
			verticalDock.applyState(bundle);
		}
	}

	@Override
	public boolean setDragging(boolean dragging)
	{
		// Each linked target collapses on onCancel before the base class changes the drag state.
		if (secondView != null) {
			secondView.onCancel();
		}

		if (firstView != null) {
			firstView.onCancel();
		}

		return super.setDragging(dragging);
	}

	/**
	 * Hook; returning true makes animateToCorner do nothing.
	 */
	public boolean isAnimationBlocked()
	{
		return false;
	}

	@Override
	public boolean canCancelSnap()
	{
		// Targets expand and docks collapse, and both springs lose their listeners so a running
		// move stops updating the position; the saved target is dropped.
		if (secondView != null) {
			secondView.onLongPress();
		}

		if (firstView != null) {
			firstView.onLongPress();
		}

		if (edgeDock != null) {
			edgeDock.collapse();
		}

		if (verticalDock != null) {
			verticalDock.collapse();
		}

		moveSpring.removeAllListeners();
		settleSpring.removeAllListeners();
		targetPosition = null;
		return super.canCancelSnap();
	}

	@Override
	public boolean canSettle()
	{
		boolean snapped = false;

		// Docks are re-placed first so they sit against the coordinator's final position.
		if (verticalDock != null) {
			verticalDock.snapToDock();
		}

		if (edgeDock != null) {
			edgeDock.snapToDock();
		}

		if (secondView != null)
		{
			snapped = secondView.onTouchEnd();
		}

		if (firstView != null)
		{
			// firstView.onTouchEnd is left of the OR, so it always runs and collapses that target
			// even when secondView already reported a snap.
			return (firstView.onTouchEnd() || snapped);
		}

		return snapped;
	}

	@Override
	public boolean canConsumeTap()
	{
		if (verticalDock != null)
		{
			// With a vertical dock, a tap sends the window to the corner only when no position is
			// saved yet, and the tap counts as consumed either way.
			if (targetPosition == null) {
				animateToCorner();
			}
		}
		else if (edgeDock != null)
		{
			// The edge dock is expanded unless it is in the middle of collapsing; only then does
			// the base class get the tap.
			if (edgeDock.isCollapsed() || !edgeDock.isCollapsing())
			{
				edgeDock.expand();
			}
			else
			{
				return super.canConsumeTap();
			}
		}
		else
		{
			return super.canConsumeTap();
		}

		return true;
	}

	@Override
	public boolean isSnapComplete(int x, int y)
	{
		boolean tapped = false;

		if (secondView != null) {
			tapped = secondView.isTapped(x, y);
		}

		if (firstView != null) {
			// Short-circuits: when secondView reports a tap, firstView is not asked.
			return (tapped || firstView.isTapped(x, y));
		}

		return tapped;
	}

	@Override
	public boolean isPositionBlocked(int x, int y)
	{
		boolean handled = false;

		if (secondView != null)
		{
			handled = secondView.handleDrag(x, y);
		}

		if (firstView != null) {
			// firstView.handleDrag sits left of the OR so both targets always get the drag and
			// both can animate.
			return (firstView.handleDrag(x, y) || handled);
		}

		return handled;
	}

	/**
	 * Hook; returning true keeps returnToTarget from moving the window.
	 */
	public boolean isFrozen()
	{
		return false;
	}

	/**
	 * Hook called when the window is back at its saved position, whether or not it had to move.
	 */
	public void onFinished() {
	}

	public void animateToCorner()
	{
		if (!destroyed && !isAnimationBlocked())
		{
			if (edgeDock != null && !edgeDock.isDestroyed() && edgeDock.isExpanded()) {
				edgeDock.collapse();
			}

			// Saved before any movement so returnToTarget knows where to go back to.
			targetPosition = new FloatingWindow.Position(posX, posY);

			int x;

			// Picks the top corner on the window's side: with screenWidth 1080 and width 200, a
			// window in the right half goes to (880, 0).
			if (isInLeftHalf()) {
				x = 0;
			}
			else {
				x = (screenWidth - width);
			}

			int y = 0;

			if (posX == x && posY == y)
			{
				// Already at the corner, so no spring is needed and the dock opens at once.
				expandVertical();
			}
			else
			{
				// The spring drives x; y is read from the path between start and corner so the
				// window travels along that line. With no horizontal distance the spring drives y
				// and the path gives x.
				final boolean vertical = posX == x;
				// SimpleRegression through two points fits the exact line between them. From (300,
				// 600) to (0, 0) it gives y = 2x, so a spring value of 150 puts the window at
				// (150, 300).
				org.apache.commons.math3.stat.regression.SimpleRegression path = new org.apache.commons.math3.stat.regression.SimpleRegression();
				path.addData(vertical ? posY : posX, vertical ? posX : posY);
				path.addData(vertical ? y : x, vertical ? x : y);

				// Detaching the other animators keeps an earlier move or return from fighting this
				// one.
				positionAnimator.removeAllListeners();
				settleSpring.removeAllListeners();

				// Clamping makes the spring stop at the end value instead of overshooting past the
				// corner.
				moveSpring.removeAllListeners()
				.setOvershootClampingEnabled(true)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{
					private org.apache.commons.math3.stat.regression.SimpleRegression path;

					// Anonymous classes have no constructor, so the path is handed in here and the
					// listener returned for chaining.
					public com.facebook.rebound.SimpleSpringListener withPath(org.apache.commons.math3.stat.regression.SimpleRegression path)
					{
						this.path = path;
						return this;
					}

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						// A path built from two points gives one coordinate as a function of the
						// other, which is why a zero horizontal distance swaps their roles.
						if (vertical) {
							posY = (int) spring.getCurrentValue();
							posX = (int) path.predict(posY);
						} else {
							posX = (int) spring.getCurrentValue();
							posY = (int) path.predict(posX);
						}
						updatePosition();
					}

					public void onSpringAtRest(com.facebook.rebound.Spring spring)
					{
						// The dock opens only once the window has stopped at the corner.
						expandVertical();
						path = null;
					}

				}.withPath(path))
				.setCurrentValue(vertical ? posY : posX)
				.setEndValue(vertical ? y : x);
			}
		}
	}

	public void returnToTarget()
	{
		// Only moves while a position is saved and the user is neither dragging nor touching.
		if (!destroyed && targetPosition != null && !isDragging() && !isTouching() && !isFrozen())
		{
			if (edgeDock != null && !edgeDock.isDestroyed() && edgeDock.isExpanded()) {
				edgeDock.collapse();
			}

			if (verticalDock != null && !verticalDock.isDestroyed() && verticalDock.isExpanded()) {
				verticalDock.collapse();
			}

			if (posX == targetPosition.x && posY == targetPosition.y)
			{
				onFinished();
			}
			else
			{
				// As on the way to the corner, the spring drives y when x does not change.
				final boolean vertical = posX == targetPosition.x;
				org.apache.commons.math3.stat.regression.SimpleRegression path = new org.apache.commons.math3.stat.regression.SimpleRegression();
				path.addData(vertical ? posY : posX, vertical ? posX : posY);
				path.addData(vertical ? targetPosition.y : targetPosition.x, vertical ? targetPosition.x : targetPosition.y);

				positionAnimator.removeAllListeners();
				moveSpring.removeAllListeners();

				settleSpring.removeAllListeners()
				.setOvershootClampingEnabled(true)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{
					private org.apache.commons.math3.stat.regression.SimpleRegression path;

					public com.facebook.rebound.SimpleSpringListener withPath(org.apache.commons.math3.stat.regression.SimpleRegression path)
					{
						this.path = path;
						return this;
					}

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						if (vertical) {
							posY = (int) spring.getCurrentValue();
							posX = (int) path.predict(posY);
						} else {
							posX = (int) spring.getCurrentValue();
							posY = (int) path.predict(posX);
						}
						updatePosition();
					}

					public void onSpringAtRest(com.facebook.rebound.Spring spring)
					{
						onFinished();
						path = null;
					}

				}.withPath(path))
				.setCurrentValue(vertical ? posY : posX)
				.setEndValue(vertical ? targetPosition.y : targetPosition.x);

				// Cleared right after the spring starts, so hasTargetPosition is false during the
				// return and a second call does nothing.
				targetPosition = null;
			}
		}
	}

	/**
	 * Children are destroyed and dropped and both springs are destroyed and nulled, so no method
	 * that uses the springs may run after this.
	 */
	@Override
	public boolean isDestroyBlocked()
	{
		if (secondView != null)
		{
			secondView.hide();
			secondView.destroy();
			secondView = null;
		}

		if (firstView != null)
		{
			firstView.hide();
			firstView.destroy();
			firstView = null;
		}

		if (edgeDock != null)
		{
			edgeDock.destroy();
			edgeDock = null;
		}

		if (verticalDock != null)
		{
			verticalDock.destroy();
			verticalDock = null;
		}

		moveSpring.destroy();
		moveSpring = null;

		settleSpring.destroy();
		settleSpring = null;

		targetPosition = null;
		return super.isDestroyBlocked();
	}

	public void expandVertical()
	{
		if (!destroyed && verticalDock != null && !verticalDock.isDestroyed()){
			verticalDock.expand();
		}
	}

	/**
	 * Targets and docks react to the new configuration, pending moves are detached and the saved
	 * position is forgotten; false is always returned.
	 */
	@Override
	public boolean isConfigurationHandled(Configuration config)
	{
		if (secondView != null) {
			secondView.onConfigurationChanged(config);
		}

		if (firstView != null) {
			firstView.onConfigurationChanged(config);
		}

		if (edgeDock != null) {
			edgeDock.onConfigurationChanged(config);
		}

		if (verticalDock != null) {
			verticalDock.onConfigurationChanged(config);
		}

		moveSpring.removeAllListeners();
		settleSpring.removeAllListeners();
		targetPosition = null;

		return false;
	}

	/**
	 * The coordinator's style is copied into every child before it restyles, keeping all windows
	 * on one style.
	 */
	@Override
	public boolean onStyleUpdated()
	{
		if (secondView != null)
		{
			secondView.style = style;
			secondView.updateStyle();
		}

		if (firstView != null)
		{
			firstView.style = style;
			firstView.updateStyle();
		}

		if (edgeDock != null)
		{
			edgeDock.style = style;
			edgeDock.updateStyle();
		}

		if (verticalDock != null)
		{
			verticalDock.style = style;
			verticalDock.updateStyle();
		}

		return super.onStyleUpdated();
	}

	@Override
	public boolean isClickBlocked()
	{
		// While a position is saved, a click sends the window back and is consumed.
		if (hasTargetPosition())
		{
			returnToTarget();
			return true;
		}

		return false;
	}

	@Override
	public boolean canHandleLongPress()
	{
		return true;
	}

	@Override
	public boolean isCollapseBlocked()
	{
		if (secondView != null) {
			secondView.collapse();
		}

		if (firstView != null) {
			firstView.collapse();
		}

		if (edgeDock != null) {
			edgeDock.collapse();
		}

		if (verticalDock != null) {
			verticalDock.collapse();
		}

		return super.isCollapseBlocked();
	}

	public VerticalDockView getVerticalDock()
	{
		return verticalDock;
	}

	public boolean hasTargetPosition()
	{
		return targetPosition != null;
	}

	/**
	 * Builds a DragCoordinator; the with methods write straight into target, so create must have
	 * run before any of them.
	 */
	public static class CoordinatorBuilder extends FloatingWindow.Builder
	{

		protected DragCoordinator target;

		public CoordinatorBuilder(Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(Context context)
		{
			return (target = new DragCoordinator(context));
		}

		@Override
		public FloatingWindow build()
		{
			// Links are set after createView and only for children supplied earlier; a child added
			// after build is never linked.
			target.layoutNoLimits = true;
			// The coordinator can be dragged, snaps, and is hidden and destroyed after collapsing.
			target.draggable = true;
			target.snapEnabled = true;
			target.hideAfterCollapse = true;
			target.destroyAfterCollapse = true;
			// The view is created before linking so children are linked to a coordinator that has
			// its view.
			target.createView();

			if (target.secondView != null) {
				target.secondView.linkedView = target;
			}

			if (target.firstView != null) {
				target.firstView.linkedView = target;
			}

			if (target.edgeDock != null) {
				target.edgeDock.coordinator = target;
			}

			if (target.verticalDock != null) {
				target.verticalDock.coordinator = target;
			}

			return target;
		}

		public CoordinatorBuilder withSecondView(DraggableView secondView)
		{
			target.secondView = secondView;
			return this;
		}

		public CoordinatorBuilder withFirstView(DraggableView firstView)
		{
			target.firstView = firstView;
			return this;
		}

		public CoordinatorBuilder withEdgeDock(EdgeDockView edgeDock)
		{
			target.edgeDock = edgeDock;
			return this;
		}

		public CoordinatorBuilder withVerticalDock(VerticalDockView verticalDock)
		{
			target.verticalDock = verticalDock;
			return this;
		}

	}

}
