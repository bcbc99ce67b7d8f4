/*
 * Shows a translucent preview rectangle in a full-screen overlay window while a triangular handle
 * in a corner of a floating window is dragged. On release, the dragged size goes back to that
 * window as its requested width and height. The builder stores the fields, and build calls show,
 * which themes the views, adds the handle to the anchor's container and installs the touch
 * listener. A touch-down adds the overlay window, each move resizes the preview by a
 * raw-coordinate delta, and touch-up or cancel removes the window again. The public setAnchor
 * picks the handle corner and the fixed point the preview grows from.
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

public class AnchorOverlay {
    protected Context context;
    // 0: bottom-end, 1: bottom-start, 2: top-end, 3: top-start handle corner
    protected int side;
    /**
     * Point on the window's left or right edge at its vertical middle, set by the public
     * setAnchor. When null, resize changes the preview's size but not its position.
     */
    protected FloatingWindow.Position anchorPoint;
    protected FloatingWindow anchor;
    protected FloatingWindow.Style theme;
    /**
     * Lives in the anchor's container rather than in rootLayout; its touch listener drives the
     * whole resize cycle.
     */
    protected AnchorCornerView cornerView;
    protected WindowManager windowManager;
    /**
     * Added to the window manager only while a drag is in progress; a non-null parent is how
     * attach and detach tell whether it is showing.
     */
    protected FrameLayout rootLayout;
    /**
     * Its layout width and height hold the size being dragged, which detachFromWindow hands back
     * to the anchor.
     */
    protected View contentView;
    /**
     * Read only below Android 8.0, where true selects TYPE_SYSTEM_ERROR instead of TYPE_PHONE.
     */
    protected boolean useApplicationOverlay;

    private AnchorOverlay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootLayout = new FrameLayout(context);
        contentView = new View(context);
        cornerView = new AnchorCornerView(context);
    }

    /**
     * Applies one drag step of x and y pixels to the preview's layout size. Sides 0 and 2 widen
     * with rightward drags and the others with leftward ones, so width 300 on side 1 with x = +10
     * gives 290. Sides 0 and 1 grow taller with downward drags, and 2 and 3 with upward ones.
     * Needs the layout params that attachHandle gives the preview.
     */
    private void resize(int x, int y) {
        if (context == null) return;

        float width;
        float height;

        if (side == 0 || side == 2) {
            width = contentView.getLayoutParams().width + x;
        } else {
            width = contentView.getLayoutParams().width - x;
        }

        if (side == 0 || side == 1) {
            height = contentView.getLayoutParams().height + y;
        } else {
            height = contentView.getLayoutParams().height - y;
        }

        // A step that would make either dimension negative is dropped whole, keeping the previous
        // size and position.
        if (width < 0 || height < 0) return;

        contentView.getLayoutParams().width = (int) width;
        contentView.getLayoutParams().height = (int) height;
        // Writing the fields alone requests no layout; handing the same params back to
        // setLayoutParams does.
        contentView.setLayoutParams(contentView.getLayoutParams());

        if (anchorPoint == null) return;

        float finalX;

        // Sides 0 and 2 keep the left edge on anchorPoint.x, and 1 and 3 the right edge: x 800
        // with width 300 gives 500.
        if (side == 0 || side == 2) {
            finalX = anchorPoint.x;
        } else {
            finalX = anchorPoint.x - width;
        }

        // Centres on anchorPoint.y and then clamps to the screen. A y of 100 with height 400 gives
        // -100, which becomes 0. On a 1000-pixel screen, y 900 with height 400 gives 700, which
        // becomes 600.
        float finalY = anchorPoint.y - (height / 2);

        if (finalY < 0) finalY = 0;
        else if (finalY > FloatingWindow.ScreenUtils.getScreenHeight(context) - height)
            finalY = FloatingWindow.ScreenUtils.getScreenHeight(context) - height;

        contentView.setX(finalX);
        contentView.setY(finalY);
    }

    /**
     * Scales each of red, green and blue of theme.primary to 80%, so 200 becomes 160. Color.rgb
     * makes the result opaque. Without a theme the handle keeps its transparent paint.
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
     * Values outside 0 to 3 leave the gravity unchanged.
     */
    private void updateGravity() {
        switch (side) {
            case 3:
                cornerView.setGravity(Gravity.TOP | Gravity.START);
                break;
            case 2:
                cornerView.setGravity(Gravity.TOP | Gravity.END);
                break;
            case 1:
                cornerView.setGravity(Gravity.BOTTOM | Gravity.START);
                break;
            case 0:
                cornerView.setGravity(Gravity.BOTTOM | Gravity.END);
                break;
        }
    }

    /**
     * Puts the 24 dp handle into the container's content view if there is one, otherwise into the
     * container itself. Adds the preview to rootLayout, which gives it the FrameLayout params that
     * resize writes. Because addView throws for a child that already has a parent, this can
     * succeed only once per instance.
     */
    private void attachHandle() {
        if (context == null || anchor == null || anchor.getContainer() == null) return;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FloatingWindow.ScreenUtils.dpToPx(context, 24.0f),
                FloatingWindow.ScreenUtils.dpToPx(context, 24.0f)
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

    /**
     * The parent check stops a repeated down event from adding rootLayout twice. The preview then
     * starts from the anchor's current position and size.
     */
    private void attachToWindow() {
        if (anchor == null || rootLayout.getParent() != null) return;

        windowManager.addView(rootLayout, createWindowParams());

        contentView.setX(anchor.getPosX());
        contentView.setY(anchor.getPosY());
        contentView.getLayoutParams().width = anchor.getWidth();
        contentView.getLayoutParams().height = anchor.getHeight();
    }

    /**
     * Only the size is written back; the anchor's position is left as it was.
     */
    private void detachFromWindow() {
        if (anchor == null || rootLayout.getParent() == null) return;

        windowManager.removeView(rootLayout);

        anchor.setRequestedWidth(contentView.getLayoutParams().width);
        anchor.setRequestedHeight(contentView.getLayoutParams().height);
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
     * Run once, normally through build. The listener works in raw screen coordinates and keeps the
     * previous event's values, so each move passes only the change: raw x going from 400 to 412
     * resizes by +12.
     */
    public void show() {
        contentView.setAlpha(0.5f);

        cornerView.setOnTouchListener(new View.OnTouchListener() {

            private int lastX = 0;
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true here is what makes the later move and up events reach this
                    // listener.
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
     * Places the handle on the corner that faces the screen centre. A window in the top-left half
     * gets side 0, a bottom-end handle, and an anchorPoint on its right edge, so the preview grows
     * right and down. The window is not stored in the anchor field here.
     */
    public void setAnchor(FloatingWindow window) {
        if (window == null) return;

        boolean left = window.isInLeftHalf();
        boolean top = window.isInTopHalf();

        if (left && top) {
            side = 0;
            anchorPoint = new FloatingWindow.Position(
                    window.getPosX() + window.getWidth(),
                    window.getPosY() + (window.getHeight() / 2)
            );
        } else if (!left && top) {
            side = 1;
            anchorPoint = new FloatingWindow.Position(
                    window.getPosX(),
                    window.getPosY() + (window.getHeight() / 2)
            );
        } else if (left) {
            side = 2;
            anchorPoint = new FloatingWindow.Position(
                    window.getPosX() + window.getWidth(),
                    window.getPosY() + (window.getHeight() / 2)
            );
        } else {
            side = 3;
            anchorPoint = new FloatingWindow.Position(
                    window.getPosX(),
                    window.getPosY() + (window.getHeight() / 2)
            );
        }

        updateGravity();
    }

    /**
     * Drops every reference without removing any view. After this a touch on the handle does
     * nothing, because the handlers check anchor and context. The public methods dereference these
     * fields, so the instance should not be used again.
     */
    public void clear() {
        anchorPoint = null;
        theme = null;
        rootLayout = null;
        contentView = null;
        cornerView = null;
        anchor = null;
        windowManager = null;
        context = null;
    }

    /**
     * The setters only store values, and nothing is themed or attached until build. Its setAnchor
     * leaves side at 0 and anchorPoint null.
     */
    public static class AnchorOverlayBuilder {
        private AnchorOverlay overlay;

        public AnchorOverlayBuilder(Context context) {
            this.overlay = new AnchorOverlay(context);
        }

        public AnchorOverlayBuilder setTheme(FloatingWindow.Style theme) {
            overlay.theme = theme;

            return this;
        }

        public AnchorOverlayBuilder setAnchor(FloatingWindow anchor) {
            overlay.anchor = anchor;

            return this;
        }

        public AnchorOverlayBuilder setUseApplicationOverlay(boolean applicationOverlay) {
            overlay.useApplicationOverlay = applicationOverlay;

            return this;
        }

        public AnchorOverlay build() {
            overlay.show();

            return overlay;
        }

    }

    /**
     * Paints transparent until setColor is called.
     */
    public static class AnchorCornerView extends View {

        private Paint paint;
        private Path path;

        public AnchorCornerView(Context context) {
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

            // Only the four exact START/END combinations draw; another gravity, such as TOP |
            // LEFT, leaves the path empty.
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
