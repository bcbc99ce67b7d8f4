/*
 * Hosts a content view in its own overlay window, added through the WindowManager, with
 * spring-animated expand, collapse, drag and edge snapping. A Builder writes fields into a new
 * window, and build() runs createView, which wraps the subclass layout in a TouchLayout whose key,
 * touch and measure callbacks route back into this object. The lifecycle runs show (attach), then
 * expand (scale and fade in), then collapse (scale out, then optionally hide or destroy), then
 * hide (detach) and destroy (release everything and unregister the screen receiver). Position and
 * size live in posX/posY and width/height and reach the window through layoutParams in
 * updatePosition, measureContent and updateLayout. Many public hooks here return false or do
 * nothing, leaving behavior to overrides.
 */
package com.cydera.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import org.apache.commons.math3.stat.regression.SimpleRegression;

import java.util.ArrayList;

public class FloatingWindow {

  /**
   * Receives onCreated from createView, after onCreateView has filled the container and the touch
   * listener is attached. Receives onDestroyed from destroy, after the window is hidden and marked
   * destroyed but before its fields are cleared.
   */
  public interface Listener {
    void onCreated(FloatingWindow window);

    void onDestroyed(FloatingWindow window);
  }

  /**
   * Root view of the overlay window. It splits raw touches into per-action callbacks, offers key
   * events to abstract handlers before normal dispatch, and reports changes in the visible display
   * frame noticed while measuring.
   */
  public static abstract class TouchLayout extends FrameLayout {

    /**
     * Last frame size handed to onSizeMeasured; starting at 0 means the first nonzero frame is
     * always reported.
     */
    private int lastWidth;

    private int lastHeight;

    public TouchLayout(Context context) {
      super(context);
    }

    /**
     * The listener forwards each touch on the touchable view into this layout's onTouchEvent and
     * always returns true, so that view keeps every touch sequence it starts. Nothing is attached
     * when getTouchable returns null, which is what the default getTouchableView does.
     */
    public void attachTouchListener() {
      if (getTouchable() != null) {
        getTouchable().setOnTouchListener(new OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            onTouchEvent(event);
            return true;
          }
        });
      }
    }

    public void detachTouchListener() {
      if (getTouchable() != null) {
        getTouchable().setOnTouchListener(null);
      }
    }

    public abstract View getTouchable();

    public abstract boolean onKeyEvent(KeyEvent event);

    public abstract boolean onKeyPreIme(KeyEvent event);

    public abstract boolean onOutsideTouch(MotionEvent event);

    public abstract boolean onTouchPreview(MotionEvent event);

    public abstract boolean onTouchCancel(MotionEvent event);

    public abstract boolean onTouchDown(MotionEvent event);

    public abstract boolean onTouchMove(MotionEvent event);

    public abstract boolean onTouchUp(MotionEvent event);

    public abstract void onSizeMeasured(Size size, int direction);

    /**
     * Returns the first child only when it is a ViewGroup, else null. updatePivot, updatePosition
     * and the spring listeners call methods on the result directly, so they rely on the first
     * child being a ViewGroup.
     */
    public ViewGroup getContent() {
      return getChildAt(0) != null && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
      // The abstract handler sees the event first; FrameLayout dispatch runs only when it returns
      // false.
      return onKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
      return onKeyPreIme(event) || super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
      // The super call must come first so the measured dimensions are set. The size compared
      // afterwards is the window's visible display frame, not the measured size, so a change is
      // seen whenever the visible area shrinks or grows.
      super.onMeasure(widthSpec, heightSpec);
      Size size = ScreenUtils.getVisibleFrame(this);
      // Skips a null or all-zero frame and a frame equal to the last one reported, so
      // onSizeMeasured fires only on a real change. Example: last 1080x1920, new 1080x1200 gives
      // direction 1, because the height shrank.
      if (size != null && (size.width != 0 || size.height != 0) && (size.width != lastWidth || size.height != lastHeight)) {
        // 2 when the visible height grew, 1 otherwise
        int direction = size.height > lastHeight ? 2 : 1;
        lastWidth = size.width;
        lastHeight = size.height;
        onSizeMeasured(size, direction);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // The preview runs for every event, and a true result stops the per-action handlers.
      // FloatingWindow.onTouchPreview returns true whenever the window is not expanded, so drags
      // and taps only reach the handlers on an expanded window.
      if (onTouchPreview(event)) {
        return true;
      } else {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            return onTouchDown(event);
          }
          case MotionEvent.ACTION_MOVE: {
            return onTouchMove(event);
          }
          case MotionEvent.ACTION_UP: {
            return onTouchUp(event);
          }
          case MotionEvent.ACTION_CANCEL: {
            return onTouchCancel(event);
          }
          case MotionEvent.ACTION_OUTSIDE: {
            return onOutsideTouch(event);
          }
        }
        // Actions with no case here, including multi-touch pointer actions whose value carries a
        // pointer index, fall through to FrameLayout's default handling.
        return super.onTouchEvent(event);
      }
    }

  }

  /**
   * A non-null style makes updateStyle call onStyleUpdated. themeResId selects the theme that
   * getThemedContext and inflateLayout apply.
   */
  public static class Style {

    public int width;

    public int height;

    public int gravity;

    public int themeResId;

    public int accent;

    public int primary;

    public int primaryDark;

  }

  /**
   * Width and height pair, used for visible-frame results and for setSize requests.
   */
  public static class Size {

    public int width;

    public int height;

    public Size() {
    }

    public Size(int width, int height) {
      this.width = width;
      this.height = height;
    }

  }

  /**
   * x and y pair consumed by setPosition.
   */
  public static class Position {

    public int x;

    public int y;

    public Position() {
    }

    public Position(int x, int y) {
      this.x = x;
      this.y = y;
    }

  }

  /**
   * create runs inside the constructor, so each setter writes straight into the new window's
   * fields before build. build then calls createView, which reads those fields; for example,
   * focusable and showWhenLocked are read in createLayoutParams. Setters called after build change
   * the fields but do not rebuild layoutParams.
   */
  public abstract static class Builder {

    protected FloatingWindow window;

    public Builder(Context context) {
      window = create(context);
    }

    /**
     * Called from the Builder constructor, so in a Builder subclass it runs before that subclass's
     * own field initializers.
     */
    abstract public FloatingWindow create(Context context);

    public FloatingWindow build() {
      window.createView();
      return window;
    }

    public Builder setAdjustForKeyboard(boolean adjustForKeyboard) {
      window.adjustForKeyboard = adjustForKeyboard;
      return this;
    }

    public Builder setAnimDuration(long animDuration) {
      window.animDuration = animDuration;
      return this;
    }

    public Builder setFocusable(boolean focusable) {
      window.focusable = focusable;
      return this;
    }

    public Builder setListener(Listener listener) {
      window.listener = listener;
      return this;
    }

    public Builder setLockPosition(boolean lockPosition) {
      window.lockPosition = lockPosition;
      return this;
    }

    public Builder setPosX(int posX) {
      window.posX = posX;
      return this;
    }

    public Builder setPosY(int posY) {
      window.posY = posY;
      return this;
    }

    /**
     * Accepts WRAP_CONTENT, MATCH_PARENT or a size in pixels, which measureContent interprets.
     * Left unset, the value is 0, which measureContent treats as an exact size of 0 before
     * minHeight is applied; setRequestedWidth behaves the same way.
     */
    public Builder setRequestedHeight(int requestedHeight) {
      window.requestedHeight = requestedHeight;
      return this;
    }

    public Builder setRequestedWidth(int requestedWidth) {
      window.requestedWidth = requestedWidth;
      return this;
    }

    public Builder setShowWhenLocked(boolean showWhenLocked) {
      window.showWhenLocked = showWhenLocked;
      return this;
    }

    /**
     * snapToEdge aims at x = -snapRatio·width on the left or screenWidth - width + snapRatio·width
     * on the right. Example: 0.25 with width 200 and screenWidth 1080 gives -50 or 930.
     */
    public Builder setSnapRatio(float snapRatio) {
      window.snapRatio = snapRatio;
      return this;
    }

    public Builder setStyle(Style style) {
      window.style = style;
      return this;
    }

    /**
     * The content scale that a touch-down springs toward. The Float.MIN_VALUE default is the value
     * onTouchPreview reads as "no touch scaling".
     */
    public Builder setTouchScale(float touchScale) {
      window.touchScale = touchScale;
      return this;
    }

  }

  /**
   * One sampled window position, with its wall-clock time in milliseconds.
   */
  public static class TouchPoint {

    public int x, y;

    public long time;

  }

  /**
   * One per window, and set to null by destroy; spring callbacks check for null before using it.
   */
  public static class DragState {

    // Stores touch and drag state
    public boolean touching;

    public boolean dragging;

    // Stores drag start and end time
    public long downTime, upTime;

    // Stores the raw x and y coordinate upon pressing down and last moved event
    public int downRawX, downRawY, lastRawX = Integer.MIN_VALUE, lastRawY = Integer.MIN_VALUE;

    // Stores the offset between window coordinate and touch coordinate upon first pressing down
    public int offsetX, offsetY;

    // Stores the most recent points to calculate fling velocity
    public ArrayList<TouchPoint> points = new ArrayList<>();

    // Stores the target x coordinate to fling to
    public int snapTarget;

    // Stores the physics values for the spring animator
    public float velocity, tension, friction;

    // Stores the curve we use to animate our drag
    public SimpleRegression flingCurve;

    public void clearPoints() {
      points.clear();
    }

    /**
     * Holds at most five points. Once more than four are held, the oldest is dropped before the
     * new one is added, so velocity is taken over the latest moves only.
     */
    public void addPoint(int x, int y) {
      if (points.size() > 4) {
        points.remove(0);
      }
      TouchPoint point = new TouchPoint();
      point.x = x;
      point.y = y;
      point.time = System.currentTimeMillis();
      points.add(point);
    }

    /**
     * Picks the edge from the oldest and newest sampled x. If the first x is greater than the last
     * (moving left) it targets x1, otherwise x2. Example: snapRatio 0.25, width 200, screenWidth
     * 1080 gives x1 = -50 and x2 = 930. It then fits a least-squares line y = a + b·x through the
     * samples, so mapPosition can carry y along the fling direction while the spring drives x. It
     * reads points.get(0), so it needs samples; snapToEdge calls it only after prepareSpring has
     * confirmed at least two.
     */
    public void prepareSnap(FloatingWindow window) {
      int x1 = 0 - (int) (window.snapRatio * window.width);
      int x2 = window.screenWidth - window.width + (int) (window.snapRatio * window.width);
      snapTarget = points.get(0).x > points.get(points.size() - 1).x ? x1 : x2;
      flingCurve = new SimpleRegression();
      for (TouchPoint point : points) {
        flingCurve.addData(point.x, point.y);
      }
    }

    /**
     * Velocity is in dp per second: the straight-line distance between the oldest and newest
     * points, divided by density, over the seconds between them. Example: 300 px in 0.1 s at
     * density 2 gives 150 dp / 0.1 = 1500 dp/s, so tension is min(1500/4, 256) = 256, friction is
     * 16, and the result is true because 1500 > 512. With fewer than two points it returns false,
     * and snapToEdge uses the nearest-edge spring instead.
     */
    public boolean prepareSpring(Resources resources) {
      // Needs at least two points to compute a velocity
      if (!points.isEmpty() && !(points.size() == 1)) {
        float distanceX = (points.get(points.size() - 1).x - points.get(0).x) / resources.getDisplayMetrics().density;
        float distanceY = (points.get(points.size() - 1).y - points.get(0).y) / resources.getDisplayMetrics().density;
        float duration = (points.get(points.size() - 1).time - points.get(0).time) / 1000.0F;
        velocity = Math.abs((float) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2)) / duration);
        tension = velocity / 4 < 256 ? velocity / 4 : 256;
        friction = 16;
        return velocity > 512;
      }
      velocity = 0;
      return false;
    }

    /**
     * Without a fitted curve, posY is returned unchanged.
     */
    public int mapPosition(int posX, int posY) {
      return flingCurve != null ? (int) flingCurve.predict(posX) : posY;
    }
  }

  /**
   * A null context yields 0 from each size method, and updateScreenSize treats 0 as "unknown" and
   * keeps the old size.
   */
  public static class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
      return context == null ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Subtracts a fixed 24 dp from the display height. Example: 1920 px at density 3 gives 1920 -
     * 72 = 1848.
     */
    public static int getScreenHeight(Context context) {
      if (context == null) {
        return 0;
      }
      return context.getResources().getDisplayMetrics().heightPixels - dpToPx(context, 24);
    }

    public static int getScreenWidth(Context context) {
      return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Fills the Rect with the part of the window's display not covered by system decorations and
     * returns only its width and height.
     */
    public static Size getVisibleFrame(View view) {
      if (view == null) {
        return null;
      }
      Size size = new Size();
      Rect rect = new Rect();
      view.getWindowVisibleDisplayFrame(rect);
      size.width = rect.width();
      size.height = rect.height();
      return size;
    }

  }

  // Window states
  protected static final int STATE_COLLAPSED = 0;

  protected static final int STATE_EXPANDED = 1;

  /**
   * The transitional states are set when a spring starts. The spring callbacks later replace them
   * with STATE_EXPANDED or STATE_COLLAPSED.
   */
  protected static final int STATE_COLLAPSING = 2;

  protected static final int STATE_EXPANDING = 3;

  // Spring types passed to createSpringConfig(int)
  protected static final int SPRING_EXPAND = 1;

  protected static final int SPRING_COLLAPSE = 2;

  protected static final int SPRING_SNAP = 3;

  protected static final int SPRING_TOUCH = 4;

  /**
   * Starts at 0, which is STATE_COLLAPSED, so a new window counts as collapsed until expand runs.
   */
  protected int state;

  /**
   * The window's top-left corner in screen pixels. updatePosition clamps posY in place but leaves
   * posX as set, so posX can lie past either screen edge while snapping.
   */
  protected int posX, posY, width, height;

  // Properties
  protected int minWidth = 0, minMeasuredWidth = Integer.MIN_VALUE, requestedWidth, screenWidth;

  /**
   * minMeasuredWidth and minMeasuredHeight start at Integer.MIN_VALUE, which measureContent reads
   * as "unset" and replaces with the visible frame size.
   */
  protected int minHeight = 0, minMeasuredHeight = Integer.MIN_VALUE, requestedHeight, screenHeight;

  protected long animDuration;

  protected boolean adjustForKeyboard, destroyed, destroyAfterCollapse, hideAfterCollapse, attached, snapEnabled, turnScreenOn, draggable, focusable, keepScreenOn, layoutNoLimits, showWhenLocked, hardwareAccelerated, lockPosition;

  /**
   * alpha is applied to the whole container by updateAlpha. touchScale keeps Float.MIN_VALUE as
   * its "off" value.
   */
  protected float alpha = 1, snapRatio, touchScale = Float.MIN_VALUE;

  // Objects
  protected BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    // Broadcasts arriving after destroy are ignored. Each of the four actions registered in
    // createView goes to its matching on method.
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!destroyed) {
        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
          onCloseSystemDialogs();
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
          onScreenOn();
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
          onScreenOff();
        }
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
          onUserPresent();
        }
      }
    }
  };

  protected Context context;

  protected DragState dragState;

  protected SpringSystem animatorFactory;

  protected WindowManager windowManager;

  protected WindowManager.LayoutParams layoutParams;

  protected Spring scaleAnimator, positionAnimator;

  protected Listener listener;

  protected Style style;

  protected TouchLayout container;

  /**
   * Rejects a null context and, from Android 6.0 on, a context whose app cannot draw overlays. It
   * creates one SpringSystem and two springs: scaleAnimator for expand, collapse and touch
   * scaling, and positionAnimator for snapping.
   */
  protected FloatingWindow(Context context) {
    if (context == null) {
      throw new RuntimeException("Context can not be null.");
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
      throw new RuntimeException("Permission for system overlay required.");
    }
    this.context = context;
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    dragState = new DragState();
    animatorFactory = SpringSystem.create();
    scaleAnimator = animatorFactory.createSpring();
    positionAnimator = animatorFactory.createSpring();
  }

  // Snaps the window to an edge once a drag ends
  public void settle() {
    // With the default canSettle of false this always snaps; an override returning true skips the
    // snap.
    if (!destroyed && !canSettle()) {
      snapToEdge();
    }
  }

  /**
   * After destroy, taps are reported as consumed; shouldConsumeLongPress does the same for long
   * presses.
   */
  public boolean shouldConsumeTap() {
    return destroyed || canConsumeTap();
  }

  public boolean shouldConsumeLongPress() {
    return destroyed || canHandleLongPress();
  }

  /**
   * Adds the container hidden (GONE), and expand later makes it visible. createView must have run,
   * since container and layoutParams come from it. attached and onShown follow only a successful
   * addView; on failure the exception is printed and the window stays detached.
   */
  public void show() {
    if (!destroyed && !isShowBlocked()) {
      container.setVisibility(View.GONE);
      try {
        windowManager.addView(container, layoutParams);
        attached = true;
        onShown();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * When already expanded or expanding, the only effect is to re-apply FLAG_TURN_SCREEN_ON;
   * otherwise it attaches if needed and starts the expand spring.
   */
  public void expand() {
    if (!destroyed) {
      if (isExpanded() || isExpanding()) {
        if (turnScreenOn) {
          // When the flag is set, as createLayoutParams leaves it if turnScreenOn was true, the
          // XOR clears it and the OR sets it again. Each change is pushed with updateLayout, so
          // the window manager sees the flag applied anew.
          layoutParams.flags = layoutParams.flags ^ WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
          updateLayout();
          layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
          updateLayout();
        }
      } else {
        // With hideAfterCollapse a collapsed window may have been removed from the WindowManager,
        // so it is re-added here before expanding.
        if (!attached && hideAfterCollapse) {
          show();
        }
        if (attached && !isExpandBlocked()) {
          // Size, position and pivot are refreshed before the container turns visible, so the
          // first animated frame uses the current size and scales from the correct edge.
          measureContent();
          updatePosition();
          updatePivot();
          container.setVisibility(View.VISIBLE);
          // The spring value v drives alpha v and scale 0.5 + 0.5·v, so the content grows from
          // half size: v = 0 gives scale 0.5 and alpha 0, and v = 1 gives full size. Overshoot
          // clamping is off unless lockPosition, and the first overshooting frame marks the window
          // expanded before the spring settles.
          scaleAnimator.removeAllListeners().setOvershootClampingEnabled(!lockPosition).setSpringConfig(createSpringConfig(SPRING_EXPAND)).addListener(new SimpleSpringListener() {
            private boolean ended;

            @Override
            public void onSpringUpdate(Spring animator) {
              if (!destroyed && container != null) {
                if (animator.isOvershooting() && !ended) {
                  markExpanded(animator);
                  ended = true;
                }
                View content = container.getContent();
                float alpha = (float) animator.getCurrentValue();
                float scale = (float) (animator.getCurrentValue() * 0.5 + 0.5);
                content.setAlpha(alpha);
                content.setScaleX(scale);
                content.setScaleY(scale);
              }
            }

            @Override
            public void onSpringAtRest(Spring animator) {
              // When the position is locked, this end callback does not set the expanded state, so
              // that state depends on the per-frame callback having seen animator.isOvershooting(). The
              // callback then snaps to the nearest edge in either case.
              if (!lockPosition) {
                state = STATE_EXPANDED;
                onExpanded();
              }
              snapToEdge();
            }

            void markExpanded(Spring animator) {
              state = STATE_EXPANDED;
              onExpanded();
            }
          }).setEndValue(1);
          // The state becomes EXPANDING at once; EXPANDED is set later from the spring callbacks.
          state = STATE_EXPANDING;
          onExpandStarted();
        }
      }
    }
  }

  /**
   * On each axis the pivot sits at the center when the window lies fully inside the screen, and
   * otherwise at the content edge nearer that screen side, so scaling grows away from the edge.
   * Example: screenWidth 1080, width 200, posX 0 is not > 0, and isInLeftHalf holds (0 + 100 <=
   * 540), so pivotX is 0.
   */
  public void updatePivot() {
    if (!destroyed && container != null && !isPivotLocked()) {
      ViewGroup content = container.getContent();
      if (posX > 0 && posX < screenWidth - width) {
        content.setPivotX(width / 2);
      } else {
        content.setPivotX(isInLeftHalf() ? 0 : width);
      }
      if (posY > 0 && posY < screenHeight - height) {
        content.setPivotY(height / 2);
      } else {
        content.setPivotY(isInTopHalf() ? 0 : height);
      }
    }
  }

  /**
   * Clamping is always on here, so the value stops at 0 without going negative. The state becomes
   * COLLAPSING and pauseAll runs as soon as the spring starts.
   */
  public void collapse() {
    if (!destroyed && !isCollapsed() && !isCollapsing() && !isCollapseBlocked()) {
      updatePivot();
      scaleAnimator.removeAllListeners().setOvershootClampingEnabled(true).setSpringConfig(createSpringConfig(SPRING_COLLAPSE)).addListener(new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring animator) {
          if (!destroyed && container != null) {
            View content = container.getContent();
            float alpha = (float) animator.getCurrentValue();
            float scale = (float) (animator.getCurrentValue() * 0.5 + 0.5);
            content.setAlpha(alpha);
            content.setScaleX(scale);
            content.setScaleY(scale);
          }
        }

        // At rest the window is marked collapsed and hidden. Unless isPersistent, it is then
        // removed when hideAfterCollapse is set and destroyed when destroyAfterCollapse is set;
        // destroy also detaches it if hide did not.
        @Override
        public void onSpringAtRest(Spring animator) {
          if (!destroyed && container != null) {
            state = STATE_COLLAPSED;
            container.setVisibility(View.GONE);
            if (!isPersistent()) {
              if (hideAfterCollapse) {
                hide();
              }
              if (destroyAfterCollapse) {
                destroy();
              }
            }
          }
        }
      }).setEndValue(0);
      state = STATE_COLLAPSING;
      pauseAll();
      onCollapseStarted();
    }
  }

  /**
   * Setting GONE comes before removeView. attached is cleared and onHidden runs only when the
   * removal succeeds.
   */
  public void hide() {
    if (!destroyed && attached && !isHideBlocked()) {
      container.setVisibility(View.GONE);
      try {
        windowManager.removeView(container);
        attached = false;
        onHidden();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The order matters. hide runs while windowManager and container still exist. destroyed is set
   * next, so every method guarded by it becomes a no-op, and the listener is told before any
   * fields are cleared. Then springs, views and the receiver registered in createView are
   * released. It expects createView to have run, since it uses container and unregisters the
   * receiver.
   */
  public void destroy() {
    if (!destroyed && !isDestroyBlocked()) {
      if (attached) {
        hide();
      }
      destroyed = true;
      if (listener != null) {
        listener.onDestroyed(this);
      }
      dragState.clearPoints();
      dragState = null;
      style = null;
      scaleAnimator.destroy();
      scaleAnimator = null;
      positionAnimator.destroy();
      positionAnimator = null;
      animatorFactory.removeAllListeners();
      animatorFactory = null;
      container.detachTouchListener();
      container.removeAllViews();
      container.destroyDrawingCache();
      container = null;
      layoutParams = null;
      windowManager = null;
      context.unregisterReceiver(screenReceiver);
      context = null;
    }
  }

  /**
   * The base flags let touches outside the window pass to windows behind it, keep the window from
   * taking focus, and deliver ACTION_OUTSIDE, which TouchLayout routes to onOutsideTouch. Before
   * Android 8.0, the type is TYPE_SYSTEM_ERROR when showWhenLocked and TYPE_PHONE otherwise. It
   * reads the Builder fields, so it must run after they are set; createView calls it.
   */
  public WindowManager.LayoutParams createLayoutParams() {
    // Sets the window's default layout parameters
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            // From Android 8.0 an app may add no other type over other apps
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : showWhenLocked ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
    );
    if (turnScreenOn) {
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    }
    if (keepScreenOn) {
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }
    if (showWhenLocked) {
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    }
    // Clearing FLAG_NOT_FOCUSABLE lets the window receive key input; onTouchMove and onTouchUp
    // also check focusable.
    if (focusable) {
      layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }
    if (hardwareAccelerated) {
      layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
    }
    // Top-left gravity makes layoutParams.x and y offsets from the screen's top-left corner,
    // matching posX and posY.
    layoutParams.gravity = Gravity.START | Gravity.TOP;
    // The soft input mode is set only with adjustForKeyboard; getSoftInputMode returns ADJUST_PAN
    // unless overridden.
    if (adjustForKeyboard) {
      layoutParams.softInputMode = getSoftInputMode();
    }
    // Lets subclasses adjust the parameters
    configureLayoutParams(layoutParams);
    return layoutParams;
  }

  /**
   * Stores the new size and fires onScreenSizeChanged only when both values are nonzero and at
   * least one differs from the stored one.
   */
  public void updateScreenSize() {
    if (!destroyed && !isScreenSizeLocked()) {
      // Checks if the screen dimensions have changed, and updates the window if they have
      int screenWidth = ScreenUtils.getScreenWidth(context);
      int screenHeight = ScreenUtils.getScreenHeight(context);
      if (screenWidth != 0 && screenHeight != 0 && (screenWidth != this.screenWidth || screenHeight != this.screenHeight)) {
        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.screenHeight = ScreenUtils.getScreenHeight(context);
        onScreenSizeChanged();
      }
    }
  }

  protected boolean onBackKey() {
    return handleBackKey();
  }

  protected boolean onCloseSystemDialogs() {
    return handleCloseSystemDialogs();
  }

  protected void onScreenOn() {
    handleScreenOn();
  }

  protected void onScreenOff() {
    handleScreenOff();
  }

  protected void onUserPresent() {
    handleUserPresent();
  }

  /**
   * An interceptKey override gets the first chance and consumes the event when it returns true.
   * Otherwise only key-up of BACK and HOME are handled: BACK goes to handleBackKey, and HOME goes
   * to the same close-system-dialogs path the receiver uses for ACTION_CLOSE_SYSTEM_DIALOGS. A
   * false result lets TouchLayout continue normal dispatch.
   */
  protected boolean onKeyEvent(KeyEvent event) {
    if (!interceptKey(event)) {
      if (event.getAction() == KeyEvent.ACTION_UP) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          return onBackKey();
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
          return onCloseSystemDialogs();
        }
      }
    } else {
      return true;
    }
    return false;
  }

  protected boolean onKeyPreIme(KeyEvent event) {
    return handleKeyPreIme(event);
  }

  public boolean onOutsideTouch(MotionEvent event) {
    return destroyed || handleOutsideTouch(event);
  }

  /**
   * Returns true, swallowing the event, when destroyed or not fully expanded, including while
   * expanding or collapsing. When touchScale is set, each event replaces whatever listener expand
   * or collapse left on scaleAnimator and centers the pivot. Down springs toward touchScale, up
   * springs back to 1, and onScaleEnd runs when the spring rests at 1. Returning false lets the
   * per-action handlers still run.
   */
  public boolean onTouchPreview(MotionEvent event) {
    if (destroyed || !isExpanded()) {
      return true;
    }
    if (!interceptTouch(event)) {
      if (touchScale != Float.MIN_VALUE) {
        // Get content ViewGroup
        ViewGroup content = container.getContent();
        // Setup ScaleAnimator
        content.setPivotX(width / 2);
        content.setPivotY(height / 2);
        scaleAnimator.removeAllListeners().addListener(new SimpleSpringListener() {
          @Override
          public void onSpringUpdate(Spring animator) {
            if (!destroyed && container != null) {
              float scale = (float) animator.getCurrentValue();
              ViewGroup content = container.getContent();
              content.setScaleX(scale);
              content.setScaleY(scale);
            }
          }

          @Override
          public void onSpringAtRest(Spring animator) {
            if (animator.getCurrentValue() == 1) {
              onScaleEnd();
            }
          }
        });
        // Check touch event and animate scale
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP: {
            scaleAnimator.setSpringConfig(createSpringConfig(SPRING_TOUCH)).setEndValue(1);
            break;
          }
          case MotionEvent.ACTION_DOWN: {
            scaleAnimator.setSpringConfig(createSpringConfig(SPRING_TOUCH)).setEndValue(touchScale);
            break;
          }
        }
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * The snap springs call this with true once isSnapComplete holds, and with false on overshoot or
   * at rest. It does not change dragState.dragging.
   */
  public boolean setDragging(boolean drag) {
    return false;
  }

  public boolean canCancelSnap() {
    return false;
  }

  public boolean canSettle() {
    return false;
  }

  public View getTouchableView(View container) {
    return null;
  }

  public boolean handleScreenOn() {
    return false;
  }

  public boolean handleScreenOff() {
    return false;
  }

  public boolean handleUserPresent() {
    return false;
  }

  public boolean interceptKey(KeyEvent event) {
    return false;
  }

  public boolean interceptTouch(MotionEvent event) {
    return false;
  }

  /**
   * Returning true makes the snap spring drop its listeners after the current frame, so the window
   * stops following it.
   */
  public boolean isSnapComplete(int posX, int posY) {
    return false;
  }

  public boolean canHandleLongPress() {
    return false;
  }

  public boolean canConsumeTap() {
    return false;
  }

  /**
   * A true result makes onTouchMove leave the window in place; by default that happens only after
   * destroy.
   */
  public boolean isOutOfBounds(int posX, int posY) {
    return destroyed || isPositionBlocked(posX, posY);
  }

  public boolean isPositionBlocked(int posX, int posY) {
    return false;
  }

  /**
   * Returning true makes measureContent keep the previous size.
   */
  public boolean isSizeBlocked(int width, int height) {
    return false;
  }

  public boolean handleKeyPreIme(KeyEvent event) {
    return false;
  }

  public boolean handleCloseSystemDialogs() {
    return false;
  }

  public boolean handleBackKey() {
    return false;
  }

  public boolean handleOutsideTouch(MotionEvent event) {
    return false;
  }

  public boolean onScaleEnd() {
    return false;
  }

  public void onExpandStarted() {
  }

  public boolean onExpanded() {
    return false;
  }

  public void onCollapseStarted() {
  }

  /**
   * Hook for subclasses to refresh all their content views.
   */
  public void refreshViews() {
  }

  /**
   * Hook for subclasses to pause their content views; called as the window starts collapsing.
   */
  public void pauseAll() {
  }

  public boolean onShown() {
    return false;
  }

  public boolean onHidden() {
    return false;
  }

  public void onAttached() {
  }

  public void onCreateView() {
  }

  public void onScreenSizeChanged() {
  }

  public void onSizeUpdated() {
  }

  public void onPositionChanged() {
  }

  public void onMeasureChanged(int direction) {
  }

  public void onScreenMeasured(Size size) {
  }

  public void restoreState(Parcelable state) {
  }

  /**
   * Hands the state to restoreState only while the window is alive.
   */
  public void applyState(Parcelable state) {
    if (!destroyed) {
      restoreState(state);
    }
  }

  /**
   * Also called once from createView. It drops the snap spring's listeners so an in-flight snap
   * stops moving the window, refreshes screen size and measurement, and with snapEnabled moves
   * posX to the snapped position on the same side without animating. Example: width 200,
   * screenWidth 1080, snapRatio 0.25, in the right half gives posX = 880 + 50 = 930.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    if (destroyed || isConfigurationHandled(newConfig)) {
      return;
    }
    positionAnimator.removeAllListeners();
    updateScreenSize();
    measureContent();
    if (snapEnabled) {
      posX = isInLeftHalf() ?
              (int) (0 - width * snapRatio) : (int) ((screenWidth - width) + (width * snapRatio));
    }
    updatePosition();
    onConfigurationApplied(newConfig);
  }

  public void onConfigurationApplied(Configuration newConfig) {
  }

  public boolean isConfigurationHandled(Configuration configuration) {
    return false;
  }

  public void configureLayoutParams(WindowManager.LayoutParams layoutParams) {
  }

  /**
   * Builds the view tree but does not add it to the screen; show does that. onCreateView must add
   * at least one child, usually through inflateLayout. The touch listener is attached afterwards
   * so getTouchableView can return a view from the inflated layout. The configuration, style,
   * alpha and measurement passes fill layoutParams, which addView later uses, because updateLayout
   * does nothing until attached.
   */
  public void createView() {
    if (destroyed || context == null) {
      return;
    }
    // Create the touch-handling container
    container = new TouchLayout(context) {
      @Override
      public void onSizeMeasured(Size size, int direction) {
        onMeasureChanged(direction);
        measureContent();
      }

      @Override
      public boolean onKeyEvent(KeyEvent event) {
        return FloatingWindow.this.onKeyEvent(event);
      }

      @Override
      public boolean onTouchPreview(MotionEvent event) {
        return FloatingWindow.this.onTouchPreview(event);
      }

      @Override
      public boolean onKeyPreIme(KeyEvent event) {
        // A back key-up re-runs measureContent before the event goes to the hooks, so the layout
        // is recomputed against the visible frame at that moment.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            measureContent();
          }
        }
        return FloatingWindow.this.onKeyPreIme(event);
      }

      @Override
      public boolean onOutsideTouch(MotionEvent event) {
        // A touch outside the window ends the touching state before the hook runs.
        dragState.touching = false;
        return FloatingWindow.this.onOutsideTouch(event);
      }

      // The offset keeps the grab point under the finger. Example: down at raw (500, 800) with the
      // window at (400, 700) gives an offset of (100, 100). The return value does not decide
      // consumption, since the attached touch listener always returns true.
      @Override
      public boolean onTouchDown(MotionEvent event) {
        // Clear points used for spring physics
        dragState.clearPoints();
        // Update tapped state value
        dragState.touching = true;
        // Store down time
        dragState.downTime = System.currentTimeMillis();
        // Store last and down raw x-value
        dragState.downRawX = dragState.lastRawX = (int) event.getRawX();
        // Store last and down raw y-value
        dragState.downRawY = dragState.lastRawY = (int) event.getRawY();
        // Store window and cursor offset
        dragState.offsetX = (int) event.getRawX() - posX;
        dragState.offsetY = (int) event.getRawY() - posY;
        return false;
      }

      @Override
      public boolean onTouchMove(MotionEvent event) {
        // Moves are handled only when the window is focusable or does not adjust for the keyboard;
        // onTouchUp uses the same test.
        if (focusable || !adjustForKeyboard) {
          // Update last raw values and calculate delta values
          dragState.lastRawX = (int) event.getRawX();
          dragState.lastRawY = (int) event.getRawY();
          int deltaX = dragState.lastRawX - dragState.downRawX;
          int deltaY = dragState.lastRawY - dragState.downRawY;
          // Check if we should actually move the window (dragging threshold)
          if (dragState.dragging || Math.abs(deltaX) >= 12 || Math.abs(deltaY) >= 12) {
            if (!dragState.dragging) {
              cancelSnap();
            }
            dragState.dragging = true;
            // Only single-finger moves reposition the window. The sample recorded is the window
            // position before this move is applied.
            if (event.getPointerCount() == 1) {
              int posX = (int) event.getRawX() - dragState.offsetX;
              int posY = (int) event.getRawY() - dragState.offsetY;
              // Record the current position for the fling velocity
              dragState.addPoint(FloatingWindow.this.posX, FloatingWindow.this.posY);
              // The window moves only when draggable is true, and isOutOfBounds can veto a
              // position.
              if (draggable && !isOutOfBounds(posX, posY)) {
                FloatingWindow.this.posX = posX;
                FloatingWindow.this.posY = posY;
                updatePosition();
              }
            }
          }
        }
        return false;
      }

      @Override
      public boolean onTouchUp(MotionEvent event) {
        dragState.touching = false;
        if (focusable || !adjustForKeyboard) {
          // Store up time
          dragState.upTime = System.currentTimeMillis();
          // Check if we pressed up after dragging or performing a single tap
          if (dragState.dragging) {
            settle();
            dragState.dragging = false;
            return false;
          } else {
            return isClickBlocked() ?
                    true :
                    dragState.upTime - dragState.downTime > 1000 ? shouldConsumeLongPress() : shouldConsumeTap();
          }
        }
        return false;
      }

      @Override
      public boolean onTouchCancel(MotionEvent event) {
        // Cancel resets both flags without settling, so the window stays where the drag left it.
        dragState.touching = false;
        dragState.dragging = false;
        return isClickBlocked();
      }

      @Override
      public View getTouchable() {
        // Delegates to the getTouchableView hook, passing this layout.
        return getTouchableView(this);
      }
    };
    // Set layout params
    layoutParams = createLayoutParams();
    // Subclasses inflate their layout here
    onCreateView();
    // Make sure the layout contains something
    if (container.getChildCount() == 0) {
      throw new RuntimeException("Layout needs at least one child.");
    }
    // Attach touch listener
    container.attachTouchListener();
    // Call event listener
    if (listener != null) {
      listener.onCreated(this);
    }
    onConfigurationChanged(context.getResources().getConfiguration());
    updateStyle();
    updateAlpha();
    measureContent();
    // Register screen receiver
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    intentFilter.addAction(Intent.ACTION_USER_PRESENT);
    context.registerReceiver(screenReceiver, intentFilter);
    onAttached();
  }

  public int getSoftInputMode() {
    return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
  }

  /**
   * Every type gets tension 256 and friction 16 here, and the type lets overrides tune each
   * animation separately. A fling snap does not use this; it builds its config from dragState.
   */
  public SpringConfig createSpringConfig(int type) {
    switch (type) {
      case SPRING_EXPAND: {
        return new SpringConfig(256, 16);
      }
      case SPRING_COLLAPSE: {
        return new SpringConfig(256, 16);
      }
      case SPRING_SNAP: {
        return new SpringConfig(256, 16);
      }
      case SPRING_TOUCH: {
        return new SpringConfig(256, 16);
      }
      // Shouldn't ever get here, put default here anyway
      default:
        return new SpringConfig(256, 16);
    }
  }

  /**
   * The min-measured caps are written back, so once lowered they stay lowered; the width cap is
   * skipped with layoutNoLimits. WRAP_CONTENT measures AT_MOST the layout size, MATCH_PARENT
   * measures EXACTLY the layout size, and any other value measures EXACTLY that value. The result
   * is raised to minWidth and minHeight. Example: frame 1080x1848, width WRAP_CONTENT, height 600,
   * and content wanting 400 wide gives 400x600.
   */
  public void measureContent() {
    if (!destroyed && container != null) {
      Size visibleFrame = ScreenUtils.getVisibleFrame(container);
      if (visibleFrame == null) {
        return;
      }
      // The hook sees the raw frame before any cap or size is derived from it.
      onScreenMeasured(visibleFrame);
      minMeasuredWidth = !layoutNoLimits && minMeasuredWidth > visibleFrame.width ? visibleFrame.width : minMeasuredWidth;
      minMeasuredHeight = minMeasuredHeight > visibleFrame.height ? visibleFrame.height : minMeasuredHeight;
      int layoutWidth = minMeasuredWidth == Integer.MIN_VALUE ? visibleFrame.width : minMeasuredWidth;
      int layoutHeight = minMeasuredHeight == Integer.MIN_VALUE ? visibleFrame.height : minMeasuredHeight;
      int measureWidth = requestedWidth == WindowManager.LayoutParams.WRAP_CONTENT || requestedWidth == WindowManager.LayoutParams.MATCH_PARENT ? layoutWidth : requestedWidth;
      int measureHeight = requestedHeight == WindowManager.LayoutParams.WRAP_CONTENT || requestedHeight == WindowManager.LayoutParams.MATCH_PARENT ? layoutHeight : requestedHeight;
      int measuredWidth = View.MeasureSpec.makeMeasureSpec(measureWidth, requestedWidth == WindowManager.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
      int measuredHeight = View.MeasureSpec.makeMeasureSpec(measureHeight, requestedHeight == WindowManager.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
      container.measure(measuredWidth, measuredHeight);
      int actualWidth = container.getMeasuredWidth();
      int actualHeight = container.getMeasuredHeight();
      if (actualWidth < minWidth) {
        actualWidth = minWidth;
      }
      if (actualHeight < minHeight) {
        actualHeight = minHeight;
      }
      // Lets subclasses reject the new size
      if (!isSizeBlocked(actualWidth, actualHeight)) {
        layoutParams.width = actualWidth;
        layoutParams.height = actualHeight;
        width = layoutParams.width;
        height = layoutParams.height;
        onSizeUpdated();
        updateLayout();
      }
    }
  }

  /**
   * Applies only while attached. Before show, changes stay in layoutParams and take effect through
   * addView. Failures are printed, not thrown.
   */
  public void updateLayout() {
    if (!destroyed && container != null && layoutParams != null && attached) {
      try {
        windowManager.updateViewLayout(container, layoutParams);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void updateStyle() {
    if (!destroyed && style != null) {
      onStyleUpdated();
    }
  }

  public boolean onStyleUpdated() {
    return false;
  }

  /**
   * Sets the alpha of the whole container, separate from the content alpha that expand and
   * collapse animate.
   */
  public void updateAlpha() {
    if (!destroyed && !isAlphaLocked()) {
      container.setAlpha(alpha);
    }
  }

  /**
   * layoutParams.x is clamped to [0, screenWidth - width]. With layoutNoLimits, the remainder
   * moves the content by setX, so the content can show partly off-screen while the window stays in
   * bounds. Example: screenWidth 1080, width 200, posX -50 gives x 0 and content x -50; posX 930
   * gives x 880 and content x 50.
   */
  public void updatePosition() {
    if (!destroyed && container != null && !isLayoutLocked()) {
      ViewGroup content = container.getContent();
      if (layoutNoLimits) {
        if (posX < 0) {
          content.setX(posX);
        } else if (posX > screenWidth - width) {
          content.setX(posX - (screenWidth - width));
        } else {
          content.setX(0);
        }
      }
      layoutParams.x = Math.min(Math.max(posX, 0), screenWidth - width);
      layoutParams.y = posY = Math.min(Math.max(posY, 0), screenHeight - height);
      onPositionChanged();
      updateLayout();
    }
  }

  /**
   * A fling faster than 512 dp/s uses a spring tuned by the fling speed toward the edge in the
   * drag direction, with y following the fitted line. Otherwise the spring goes to the edge nearer
   * the window center and y stays fixed. Both start from the current posX, and the first
   * overshooting frame reports setDragging(false).
   */
  public void snapToEdge() {
    if (!destroyed && snapEnabled && !isSnapBlocked()) {
      if (dragState.prepareSpring(getCompatResources())) {
        dragState.prepareSnap(this);
        positionAnimator.removeAllListeners()
                .setSpringConfig(new SpringConfig(dragState.tension, dragState.friction))
                .setOvershootClampingEnabled(false)
                .addListener(new SimpleSpringListener() {
                  private boolean ended;

                  @Override
                  public void onSpringUpdate(Spring animator) {
                    if (!destroyed && dragState != null) {
                      if (!ended && animator.isOvershooting()) {
                        finishDrag();
                        ended = true;
                      }
                      posX = (int) animator.getCurrentValue();
                      // y is read from the fitted line at the new x, so the window keeps moving
                      // along the fling direction.
                      posY = dragState.mapPosition(posX, posY);
                      updatePosition();
                      if (isSnapComplete(posX, posY)) {
                        animator.removeAllListeners();
                        setDragging(true);
                      }
                    }
                  }

                  @Override
                  public void onSpringAtRest(Spring animator) {
                    // If the spring never overshot, the end is reported here instead.
                    if (!ended) {
                      setDragging(false);
                    }
                  }

                  void finishDrag() {
                    setDragging(false);
                  }

                })
                .setCurrentValue(posX)
                .setEndValue(dragState.snapTarget);
      } else {
        // Initialize the spring animation
        int x1 = 0 - (int) (snapRatio * width);
        // The target is x1 when the center posX + width/2 is at or left of the screen middle,
        // otherwise x2.
        int x2 = (screenWidth - width) + (int) (snapRatio * width);
        positionAnimator.removeAllListeners().setOvershootClampingEnabled(false).setSpringConfig(createSpringConfig(SPRING_SNAP)).addListener(new SimpleSpringListener() {
          private boolean ended;

          @Override
          public void onSpringUpdate(Spring animator) {
            if (!destroyed && dragState != null) {
              if (!ended && animator.isOvershooting()) {
                finishDrag(animator);
                ended = true;
              }
              posX = (int) animator.getCurrentValue();
              updatePosition();
              if (isSnapComplete(posX, posY)) {
                animator.removeAllListeners();
                setDragging(true);
              }
            }
          }

          void finishDrag(Spring animator) {
            setDragging(false);
          }

        }).setCurrentValue(posX).setEndValue(posX + width / 2 <= screenWidth / 2 ? x1 : x2);
      }
    }
  }

  /**
   * Removing the listeners leaves the spring running, but its values no longer move the window. A
   * canCancelSnap override returning true keeps the snap going.
   */
  public void cancelSnap() {
    if (!destroyed && !canCancelSnap()) {
      positionAnimator.removeAllListeners();
    }
  }

  public boolean isDestroyed() {
    return destroyed;
  }

  public boolean isShowWhenLocked() {
    return showWhenLocked;
  }

  // Returns the window's drag state
  public boolean isDragging() {
    return dragState != null && dragState.dragging;
  }

  // Returns the window's tap state
  public boolean isTouching() {
    return dragState != null && dragState.touching;
  }

  public boolean isExpanded() {
    return state == STATE_EXPANDED;
  }

  public boolean isExpanding() {
    return state == STATE_EXPANDING;
  }

  public boolean isCollapsed() {
    return state == STATE_COLLAPSED;
  }

  public boolean isCollapsing() {
    return state == STATE_COLLAPSING;
  }

  /**
   * Compares the window center with the screen middle, and a tie counts as top. Example:
   * screenHeight 1848, height 200, posY 824 gives 924 <= 924, which is true.
   */
  public boolean isInTopHalf() {
    return posY + (height / 2) <= screenHeight / 2;
  }

  public boolean isInLeftHalf() {
    return posX + (width / 2) <= screenWidth / 2;
  }

  public boolean isCollapseBlocked() {
    return false;
  }

  public boolean isHideBlocked() {
    return false;
  }

  public boolean isExpandBlocked() {
    return false;
  }

  public boolean isDestroyBlocked() {
    return false;
  }

  public boolean isClickBlocked() {
    return false;
  }

  public boolean isShowBlocked() {
    return false;
  }

  public boolean isPersistent() {
    return false;
  }

  public boolean isPivotLocked() {
    return false;
  }

  public boolean isAlphaLocked() {
    return false;
  }

  public boolean isScreenSizeLocked() {
    return false;
  }

  public boolean isLayoutLocked() {
    return false;
  }

  public boolean isSnapBlocked() {
    return false;
  }

  public int getState() {
    return state;
  }

  public long getAnimDuration() {
    return animDuration;
  }

  public TouchLayout getContainer() {
    return container;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Returns null without a style; inflateLayout calls it only when a style is set.
   */
  public Context getThemedContext() {
    return this.style == null ? null : new ContextThemeWrapper(context, this.style.themeResId);
  }

  public Resources getCompatResources() {
    return context == null ? null : context.getResources();
  }

  public Style getStyle() {
    return style;
  }

  public int getPosX() {
    return posX;
  }

  /**
   * Goes through updatePosition, so posY is clamped again as well.
   */
  public void setPosX(int posX) {
    if (!destroyed) {
      this.posX = posX;
      updatePosition();
    }
  }

  public int getPosY() {
    return posY;
  }

  public void setPosY(int posY) {
    if (!destroyed) {
      this.posY = posY;
      updatePosition();
    }
  }

  public int getWidth() {
    return width;
  }

  public void setPosition(Position position) {
    if (!destroyed && position != null) {
      posX = position.x;
      posY = position.y;
      updatePosition();
    }
  }

  public int getHeight() {
    return height;
  }

  /**
   * Re-measures at once, so the new size reaches the window if it is attached.
   */
  public void setRequestedWidth(int requestedWidth) {
    if (!destroyed) {
      this.requestedWidth = requestedWidth;
      measureContent();
    }
  }

  public void setRequestedHeight(int requestedHeight) {
    if (!destroyed) {
      this.requestedHeight = requestedHeight;
      measureContent();
    }
  }

  /**
   * Replaces both requested dimensions, and WRAP_CONTENT or MATCH_PARENT values keep their special
   * meaning in measureContent.
   */
  public void setSize(Size size) {
    if (!destroyed && size != null) {
      this.requestedWidth = size.width;
      this.requestedHeight = size.height;
      measureContent();
    }
  }

  /**
   * Read when a collapse reaches rest and when expand checks whether to re-show.
   */
  public void setHideAfterCollapse(boolean hideAfterCollapse) {
    this.hideAfterCollapse = hideAfterCollapse;
  }

  public void setStyle(Style style) {
    if (!destroyed && style != null) {
      this.style = style;
      updateStyle();
    }
  }

  public void setDestroyAfterCollapse(boolean destroyAfterCollapse) {
    this.destroyAfterCollapse = destroyAfterCollapse;
  }

  /**
   * Inflates into the container and attaches the result, so it is meant for onCreateView after the
   * container exists. getContent reads child 0, so the first inflated root should be a ViewGroup.
   */
  public void inflateLayout(int layoutRes) {
    View.inflate(style != null ? getThemedContext() : context, layoutRes, container);
  }

  public View findChildView(int id) {
    return container.findViewById(id);
  }

}
