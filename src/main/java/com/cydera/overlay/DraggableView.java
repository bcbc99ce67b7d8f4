/*
 * Turns a floating window into a magnetic target for a linked window being dragged. While the drag
 * point enters the zone around this view, two springs pull the linked window onto this view's
 * centre; when the point leaves while the linked window is still inside, the springs follow the
 * point; once both are outside the springs are released. isNear tests the linked window's centre
 * against this view's bounds widened by a scale of its own size. The view's own position comes
 * from its anchors whenever its size is set, and touch end, long press and cancel collapse or
 * expand it.
 */
package com.cydera.overlay;

import android.content.Context;
import android.view.View;

/**
 * Window that pulls its linked window towards itself with springs while the linked
 * window is dragged near it.
 */
public class DraggableView extends FloatingWindow
{

	/**
	 * -3 centres the view horizontally; any other value is used as an absolute x.
	 */
	protected int anchorX;

	/**
	 * -2 puts the view at the bottom edge and -1 at the top; other values are an absolute y.
	 */
	protected int anchorY;

	protected int offsetX;

	protected int offsetY;

	protected com.facebook.rebound.Spring xAnimator;

	protected com.facebook.rebound.Spring yAnimator;

	protected FloatingWindow linkedView;

	/**
	 * Margin, as a fraction of this view's size, used for taps; nearScale is the margin for drag
	 * attraction.
	 */
	protected float hitScale;

	protected float nearScale;

	/**
	 * Fraction of the view's width and height used as container padding; 0 leaves padding
	 * unchanged.
	 */
	protected float paddingRatio;

	protected boolean clickable;

	protected DraggableView(Context context)
	{
		super(context);

		xAnimator = animatorFactory.createSpring().setSpringConfig(createSpringConfig(11));
		yAnimator = animatorFactory.createSpring().setSpringConfig(createSpringConfig(11));
	}

	@Override
	public boolean isSizeBlocked(int width, int height)
	{
		switch (anchorX)
		{
			case -3:
				// With screenWidth 1080 and width 200 the view starts at x = 540 - 100 = 440;
				// width / 2 is integer division.
				posX = offsetX = (int) (screenWidth / 2f - width / 2);
				break;
			default:
				posX = offsetX = anchorX;
				break;
		}

		switch (anchorY)
		{
			case -2:
				posY = offsetY = screenHeight - height;
				break;
			case -1:
				posY = offsetY = 0;
				break;
			default:
				posY = offsetY = anchorY;
				break;
		}

		return super.isSizeBlocked(width, height);
	}

	public boolean isNear(int x, int y, float scale)
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed())
		{
			// x and y are the linked window's top-left, so its centre is tested. With posX 400,
			// width 100 and scale 0.5 the horizontal zone is 350 to 550, and a linked window 60
			// wide at x 480 (centre 510) is inside.
			return (x + linkedView.width / 2f >= posX - width * scale && x + linkedView.width / 2f <= posX + width + width * scale) &&
			(y + linkedView.height / 2f >= posY - height * scale && y + linkedView.height / 2f <= posY + height + height * scale);
		}

		return false;
	}

	@Override
	public boolean isDestroyBlocked()
	{
		xAnimator.removeAllListeners();
		xAnimator = null;

		yAnimator.removeAllListeners();
		yAnimator = null;

		linkedView = null;
		return super.isDestroyBlocked();
	}

	public boolean handleDrag(int x, int y)
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed())
		{
			if (isDragStarting(x, y))
			{
				// Entering the zone: springs run from the linked window's current position to
				// centre it on this view, with overshoot left on for a bounce.
				xAnimator.removeAllListeners()
				.setOvershootClampingEnabled(false)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						if (!destroyed && linkedView != null && !linkedView.isDestroyed())
						{
							linkedView.posX = (int) spring.getCurrentValue();
							linkedView.updatePosition();
						}
					}

				})
				.setCurrentValue(linkedView.posX)
				.setEndValue(posX + width / 2f - linkedView.width / 2f);

				yAnimator.removeAllListeners()
				.setOvershootClampingEnabled(false)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						if (!destroyed && linkedView != null && !linkedView.isDestroyed())
						{
							linkedView.posY = (int) spring.getCurrentValue();
							linkedView.updatePosition();
						}
					}

				})
				.setCurrentValue(linkedView.posY)
				.setEndValue(posY + height / 2f - linkedView.height / 2f);

				return canStart();
			}
			else if (isDropTarget(x, y))
			{
				// Leaving the zone: clamped springs make the linked window follow the drag point.
				xAnimator.removeAllListeners()
				.setOvershootClampingEnabled(true)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						if (!destroyed && linkedView != null && !linkedView.isDestroyed())
						{
							linkedView.posX = (int) spring.getCurrentValue();
							linkedView.updatePosition();
						}
					}

				});

				yAnimator.removeAllListeners()
				.setOvershootClampingEnabled(true)
				.addListener(new com.facebook.rebound.SimpleSpringListener()
				{

					public void onSpringUpdate(com.facebook.rebound.Spring spring)
					{
						if (!destroyed && linkedView != null && !linkedView.isDestroyed())
						{
							linkedView.posY = (int) spring.getCurrentValue();
							linkedView.updatePosition();
						}
					}

				});

				// A spring that is still moving keeps its current value and speed; only a resting
				// one restarts from the linked window's position, so it does not jump.
				if (xAnimator.isAtRest())
				{
					xAnimator.setCurrentValue(linkedView.posX);
				}

				xAnimator.setEndValue(x);

				if (yAnimator.isAtRest())
				{
					yAnimator.setCurrentValue(linkedView.posY);
				}

				yAnimator.setEndValue(y);

				return canEnd();
			}
			else if (!isNear(x, y, nearScale))
			{
				// Both the point and the linked window are outside, so the springs stop moving the
				// linked window.
				xAnimator.removeAllListeners();
				yAnimator.removeAllListeners();
				return false;
			}

			// still near and already attached: the drag stays handled
			return true;
		}

		return false;
	}

	public boolean isDragStarting(int x, int y)
	{
		return !destroyed && linkedView != null && !linkedView.isDestroyed() && isNear(x, y, nearScale) && !isNear(linkedView.posX, linkedView.posY, nearScale);
	}

	public boolean isDropTarget(int x, int y)
	{
		return !destroyed && linkedView != null && !linkedView.isDestroyed() && !isNear(x, y, nearScale) && isNear(linkedView.posX, linkedView.posY, nearScale);
	}

	/**
	 * Hook whose value handleDrag returns on entering; canEnd plays the same role on leaving.
	 */
	public boolean canStart()
	{
		return true;
	}

	public boolean isTapped(int x, int y)
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed()) {
			// shouldSnap is false here, so this class alone never reports a tap.
			return clickable && isNear(x, y, hitScale) && shouldSnap(true);
		}

		return false;
	}

	public boolean shouldSnap(boolean isDrop)
	{
		return false;
	}

	public boolean canEnd()
	{
		return true;
	}

	@Override
	public boolean isPivotLocked()
	{
		final View child = container.getContent();
		// Centring the pivot makes scale animations grow from the view's middle.
		child.setPivotX(width / 2f);
		child.setPivotY(height / 2f);
		return true;
	}

	@Override
	public com.facebook.rebound.SpringConfig createSpringConfig(int type)
	{
		com.facebook.rebound.SpringConfig springConfig;

		switch (type) {
			case SPRING_EXPAND:
			case SPRING_COLLAPSE:
				springConfig = com.facebook.rebound.SpringConfig.defaultConfig;
				break;
			case 11:
				// Config used by both drag springs: tension 288, friction 16.
				springConfig = new com.facebook.rebound.SpringConfig(288, 16);
				break;
			default:
				springConfig = super.createSpringConfig(type);
				break;
		}

		return springConfig;
	}

	public boolean onTouchEnd()
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed())
		{
			// Detaching listeners stops the linked window from following once the touch ends.
			xAnimator.removeAllListeners();
			yAnimator.removeAllListeners();
			collapse();
			return isNear(linkedView.posX, linkedView.posY, nearScale) && shouldSnap(false);
		}

		return false;
	}

	public boolean onLongPress()
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed())
		{
			expand();
		}

		return false;
	}

	public boolean onCancel()
	{
		if (!destroyed && linkedView != null && !linkedView.isDestroyed())
		{
			collapse();
		}

		return false;
	}

	@Override
	public void onCreateView()
	{
		super.onCreateView();

		if (container != null && paddingRatio != 0f)
		{
			// With width 200 and paddingRatio 0.1 the container gets 20 px of left and right
			// padding.
			final int paddingX = (int) (width * paddingRatio);
			final int paddingY = (int) (height * paddingRatio);
			container.setPadding(paddingX, paddingY, paddingX, paddingY);
		}
	}

	@Override
	public void onAttached()
	{
		super.onAttached();
	}

	public static class Builder extends FloatingWindow.Builder
	{

		protected DraggableView target;

		public Builder(Context context)
		{
			super(context);
		}

		@Override
		public FloatingWindow create(Context context)
		{
			return (target = new DraggableView(context));
		}

		public DraggableView build()
		{
			// Unlike CoordinatorBuilder, nothing is linked here; DragCoordinator's builder sets
			// linkedView.
			target.createView();
			return target;
		}

		public Builder withAnchorX(int anchorX)
		{
			target.anchorX = anchorX;
			return this;
		}

		public Builder withAnchorY(int anchorY)
		{
			target.anchorY = anchorY;
			return this;
		}

		public Builder withNearScale(float nearScale)
		{
			target.nearScale = nearScale;
			return this;
		}

		public Builder withHitScale(float hitScale)
		{
			target.hitScale = hitScale;
			return this;
		}

		public Builder withPaddingRatio(float paddingRatio)
		{
			target.paddingRatio = paddingRatio;
			return this;
		}

		public Builder withClickable(boolean clickable)
		{
			target.clickable = clickable;
			return this;
		}

	}
}
