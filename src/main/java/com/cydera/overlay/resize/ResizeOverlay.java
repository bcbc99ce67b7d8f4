/*
 * Lets a floating window be resized by dragging a triangular handle on its bottom corner. While
 * the finger is down, a translucent preview in a full-screen overlay window shows the new frame.
 * On release the window takes the preview's size and position and is snapped to an edge. build
 * calls show, which themes the views, adds the handle to the anchor's container and installs the
 * touch listener. Touch-down moves the anchor onto the screen and copies its frame into the
 * preview, and moves resize it by raw-coordinate deltas.
 */
package com.cydera.overlay.resize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.cydera.overlay.FloatingWindow;

public class ResizeOverlay {
    protected Context context;
    // 0: handle at the bottom-start corner, 1: handle at the bottom-end corner
    protected int side;
    protected FloatingWindow anchor;
    protected FloatingWindow.Style theme;
    /**
     * Height over width. A value of 0 lets height follow vertical drags; any other value derives
     * height from width.
     */
    protected double aspectRatio;
    protected OverlayCornerView cornerView;
    protected WindowManager windowManager;
    protected FrameLayout rootLayout;
    protected View contentView;
    protected boolean useApplicationOverlay;

    private ResizeOverlay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootLayout = new FrameLayout(context);
        contentView = new View(context);
        cornerView = new OverlayCornerView(context);
    }

    /**
     * Side 1 widens with rightward drags and keeps the left edge fixed; side 0 widens with
     * leftward drags and keeps the right edge fixed. The anchor's frame does not change during the
     * drag, so the fixed edges are those from touch-down.
     */
    private void resize(int x, int y) {
        if (anchor == null) return;

        float width;
        float height;

        if (side == 1) {
            width = contentView.getLayoutParams().width + x;
        } else {
            width = contentView.getLayoutParams().width - x;
        }

        if (aspectRatio == 0) {
            height = contentView.getLayoutParams().height + y;
        } else {
            // The vertical drag is ignored here: width 300 with ratio 0.5625 gives 168.75,
            // truncated to 168.
            height = (int) (width * aspectRatio);
        }

        // A step that would make either dimension negative is dropped whole.
        if (width < 0 || height < 0) return;

        contentView.getLayoutParams().width = (int) width;
        contentView.getLayoutParams().height = (int) height;
        // Handing the params back requests the layout that the field writes alone do not.
        contentView.setLayoutParams(contentView.getLayoutParams());

        float finalX;

        if (side != 0) {
            finalX = anchor.getPosX();
        } else {
            // Holds the right edge: anchor x 100 and width 300 with a new width of 350 give 50.
            finalX = (anchor.getPosX() + anchor.getWidth()) - width;
        }

        // The top stays at the anchor's y, so height changes move only the bottom edge.
        float finalY = anchor.getPosY();

        contentView.setX(finalX);
        contentView.setY(finalY);
    }

    /**
     * Scales red, green and blue of theme.primary to 80%, so 200 becomes 160, as an opaque colour
     * for both handle and preview.
     */
    private void applyTheme() {
        if (theme == null) return;

        int color = Color.rgb(
                (int) (Color.red(theme.primary) * 0.8f),
                (int) (Color.green(theme.primary) * 0.8f),
                (int) (Color.blue(theme.primary) * 0.8)
        );

        cornerView.setColor(color);
        contentView.setBackgroundColor(color);
    }

    /**
     * Other side values leave the handle's gravity as it is.
     */
    private void updateGravity() {
        switch (side) {
            case 0:
                cornerView.setGravity(Gravity.BOTTOM | Gravity.START);
                break;
            case 1:
                cornerView.setGravity(Gravity.BOTTOM | Gravity.END);
                break;
        }
    }

    /**
     * Puts the 20 dp handle into the container's content view when present, otherwise into the
     * container itself. It also adds the preview to rootLayout, which gives it layout params.
     * Since addView throws for a child that already has a parent, this succeeds once per instance.
     */
    private void attachHandle() {
        if (context == null || anchor == null || anchor.getContainer() == null) return;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FloatingWindow.ScreenUtils.dpToPx(context, 20.0f),
                FloatingWindow.ScreenUtils.dpToPx(context, 20.0f)
        );

        if (anchor.getContainer().getContent() != null) {
            anchor.getContainer().getContent().addView(cornerView, params);
        } else {
            anchor.getContainer().addView(cornerView, params);
        }

        rootLayout.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }

    private void attachToWindow() {
        // The parent check stops a repeated down event from adding the window twice.
        if (anchor == null || rootLayout.getParent() != null) return;

        // Moves the anchor itself onto the screen before its frame is copied. On a 1080-pixel-wide
        // screen, x 900 with width 300 becomes 780. For a window wider than the screen, x ends as
        // screen width minus width, which is negative.
        if (anchor.getPosX() < 0) anchor.setPosX(0);
        if (anchor.getPosY() < 0) anchor.setPosY(0);

        if (anchor.getPosX() + anchor.getWidth() > FloatingWindow.ScreenUtils.getScreenWidth(context))
            anchor.setPosX(FloatingWindow.ScreenUtils.getScreenWidth(context) - anchor.getWidth());
        if (anchor.getPosY() + anchor.getHeight() > FloatingWindow.ScreenUtils.getScreenHeight(context))
            anchor.setPosY(FloatingWindow.ScreenUtils.getScreenHeight(context) - anchor.getHeight());

        windowManager.addView(rootLayout, createWindowParams());

        contentView.setX(anchor.getPosX());
        contentView.setY(anchor.getPosY());
        contentView.getLayoutParams().width = anchor.getWidth();
        contentView.getLayoutParams().height = anchor.getHeight();
    }

    /**
     * Writes the preview's size and its position, truncated to whole pixels, into the anchor.
     * snapToEdge is called last, after both are set.
     */
    private void detachFromWindow() {
        if (anchor == null || rootLayout.getParent() == null) return;

        windowManager.removeView(rootLayout);

        anchor.setSize(new FloatingWindow.Size(
                contentView.getLayoutParams().width,
                contentView.getLayoutParams().height
        ));

        anchor.setPosition(new FloatingWindow.Position(
                (int) contentView.getX(),
                (int) contentView.getY()
        ));

        anchor.snapToEdge();
    }

    /**
     * Full-screen translucent window that never takes input focus, with its origin at the top-left
     * corner.
     */
    private WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                // From Android 8.0 an app may add no other type over other apps
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : useApplicationOverlay ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.START | Gravity.TOP;

        return params;
    }

    /**
     * Run once, normally through build. The listener keeps the previous raw coordinates, so each
     * move passes only the change since the last event: raw x going from 400 to 412 gives +12.
     */
    public void show() {
        contentView.setAlpha(0.5f);

        cornerView.setOnTouchListener(new View.OnTouchListener() {

            private int lastX = 0;
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for the down event is what makes the later move and up events
                // reach this listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        attachToWindow();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        resize((int) event.getRawX() - lastX, (int) event.getRawY() - lastY);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastX = 0;
                        lastY = 0;
                        detachFromWindow();
                        return true;
                    default:
                        return false;
                }
            }
        });

        applyTheme();
        attachHandle();
    }

    /**
     * Null is ignored, so the current theme stays.
     */
    public void setTheme(FloatingWindow.Style theme) {
        if (theme == null) return;

        this.theme = theme;
        applyTheme();
    }

    /**
     * Removes no view. Afterwards a handle touch does nothing, because each handler checks anchor,
     * but the public methods dereference these fields.
     */
    public void clear() {
        theme = null;
        rootLayout = null;
        contentView = null;
        cornerView = null;
        anchor = null;
        windowManager = null;
        context = null;
    }

    /**
     * Needs an anchor. The builder does not call it, so side stays 0, the bottom-start handle,
     * until it runs. A window in the left half gets the bottom-end handle and grows rightward.
     */
    public void updateSide() {
        if (anchor.isInLeftHalf())
            side = 1;
        else
            side = 0;

        updateGravity();
    }

    /**
     * The setters only store values, and nothing is themed or attached until build.
     */
    public static class ResizeOverlayBuilder {
        private ResizeOverlay overlay;

        public ResizeOverlayBuilder(Context context) {
            this.overlay = new ResizeOverlay(context);
        }

        public ResizeOverlayBuilder setAspectRatio(double aspectRatio) {
            overlay.aspectRatio = aspectRatio;

            return this;
        }

        public ResizeOverlayBuilder setTheme(FloatingWindow.Style theme) {
            overlay.theme = theme;

            return this;
        }

        public ResizeOverlayBuilder setAnchor(FloatingWindow anchor) {
            overlay.anchor = anchor;

            return this;
        }

        public ResizeOverlayBuilder setUseApplicationOverlay(boolean applicationOverlay) {
            overlay.useApplicationOverlay = applicationOverlay;

            return this;
        }

        public ResizeOverlay build() {
            overlay.show();

            return overlay;
        }

    }

    /**
     * Only the two bottom gravities are set here; any gravity outside the four START/END
     * combinations draws nothing.
     */
    public static class OverlayCornerView extends View {

        private Paint paint;
        private Path path;

        public OverlayCornerView(Context context) {
            super(context);

            path = new Path();
            paint = new Paint();

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getLayoutParams() == null) return;

            path.reset();

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

            switch (params.gravity) {
                case Gravity.TOP | Gravity.START:
                    path.moveTo(0, 0);
                    path.lineTo(getWidth(), 0);
                    path.lineTo(0, getHeight());
                    path.close();
                    break;
                case Gravity.TOP | Gravity.END:
                    path.moveTo(0, 0);
                    path.lineTo(getWidth(), 0);
                    path.lineTo(getWidth(), getHeight());
                    path.close();
                    break;
                case Gravity.BOTTOM | Gravity.START:
                    path.moveTo(0, 0);
                    path.lineTo(getWidth(), getHeight());
                    path.lineTo(0, getHeight());
                    path.close();
                    break;
                case Gravity.BOTTOM | Gravity.END:
                    path.moveTo(getWidth(), 0);
                    path.lineTo(getWidth(), getHeight());
                    path.lineTo(0, getHeight());
                    break;
            }

            canvas.drawPath(path, paint);
        }

        public void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        /**
         * Has no effect until the view has layout params, so a call made before attachHandle is
         * lost apart from the redraw.
         */
        public void setGravity(int gravity) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

            if (params != null) {
                params.gravity = gravity;
                setLayoutParams(params);
            }

            invalidate();
        }

    }

}
