package com.cydera.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * The Class SimpleToast.
 */
public class SimpleToast {

    /**
     * The handler.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context.
     */
    private Context context;

    /**
     * The container.
     */
    private FrameLayout container;

    /**
     * The window manager.
     */
    private WindowManager windowManager;

    /**
     * The animator.
     */
    private Spring animator;

    /**
     * The content view.
     */
    private View contentView;

    /**
     * The message.
     */
    private String message;

    /**
     * The system overlay.
     */
    private boolean systemOverlay;

    /**
     * The dismissed.
     */
    private boolean dismissed;

    /**
     * Instantiates a new simple toast.
     *
     * @param context
     *      the context
     */
    private SimpleToast(final Context context) {
        // The context is kept until dismiss() clears it.
        this.context = context;
        windowManager = (WindowManager) context
            .getSystemService(Context.WINDOW_SERVICE);
        container = new FrameLayout(context);
        contentView = View.inflate(context, R.layout.view_notify, null);
        animator = SpringSystem.create().createSpring();
    }

    /**
     * Show.
     *
     * @param context
     *      the context
     * @param resource
     *      the resource
     * @param systemOverlay
     *      the system overlay
     */
    public static void show(final Context context, final int resource, final boolean systemOverlay) {
        // The string resource is resolved at once with the given context.
        show(context, context.getString(resource), systemOverlay);
    }

    /**
     * Show.
     *
     * @param context
     *      the context
     * @param message
     *      the message
     * @param systemOverlay
     *      the system overlay
     */
    public static void show(final Context context, final String message, final boolean systemOverlay) {
        // The views are bound during build(), before fadeIn() adds the window.
        new SimpleToastBuilder(context)
            .setMessage(message)
            .setSystemOverlay(systemOverlay).build()
            .fadeIn();
    }

    /**
     * Creates the layout params.
     *
     * @return the window manager. layout params
     */
    private WindowManager.LayoutParams createLayoutParams() {
        // The width comes from notify_min_width and the height wraps the content. From Android 8.0
        // a toast is an application overlay; before, a system overlay uses TYPE_SYSTEM_ERROR and
        // any other toast uses TYPE_PHONE.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            context.getResources().getDimensionPixelSize(R.dimen.notify_min_width),
            WindowManager.LayoutParams.WRAP_CONTENT,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : systemOverlay
                ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                : WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // With bottom gravity, y lifts the toast this far above the bottom edge.
        layoutParams.y = context.getResources()
            .getDimensionPixelSize(R.dimen.notify_offset);
        return layoutParams;
    }

    /**
     * Bind views.
     */
    public void bindViews() {
        // After dismiss() the fields are null, so all work is guarded by the dismissed flag.
        if (!dismissed) {
            // The view starts hidden and fadeIn() reveals it from alpha 0.
            contentView.setVisibility(View.GONE);

            final Text text = (Text) contentView.findViewById(R.id.text);
            text.setText(message);
            // mutate() keeps this tint from spreading to other users of the same background
            // drawable.
            text.getBackground().mutate()
                .setColorFilter(ColorResources.getColor(
                    context.getResources(), R.color.notify), PorterDuff.Mode.MULTIPLY);

            container.addView(contentView, new FrameLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fade in.
     */
    public void fadeIn() {
        if (!dismissed) {
            // The window is added on each call, so a toast should be faded in only once.
            windowManager.addView(container, createLayoutParams());
            animator.removeAllListeners().setOvershootClampingEnabled(true).addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(final Spring animation) {
                    contentView.setAlpha((float) animation.getCurrentValue());
                }

                @Override
                public void onSpringAtRest(final Spring animation) {
                    // After the fade-in comes to rest, the toast waits 3000 ms and then fades
                    // out.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fadeOut();
                        }
                    }, 3000);
                }
            }).setCurrentValue(0.0).setEndValue(1.0);
            // The view becomes visible once the alpha animation is running from 0.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fade out.
     */
    public void fadeOut() {
        if (!dismissed) {
            // The fade-out starts from the current alpha, so interrupting a fade-in does not make
            // the view jump.
            animator.removeAllListeners().setOvershootClampingEnabled(true).addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(final Spring animation) {
                    contentView.setAlpha((float) animation.getCurrentValue());
                }

                @Override
                public void onSpringAtRest(final Spring animation) {
                    contentView.setVisibility(View.GONE);
                    // The window is removed only after the fade-out comes to rest.
                    dismiss();
                }
            }).setCurrentValue(contentView.getAlpha()).setEndValue(0.0);
        }
    }

    /**
     * Dismiss.
     */
    public void dismiss() {
        if (!dismissed) {
            // The flag is set first, so re-entrant or delayed calls do nothing.
            dismissed = true;
            try {
                // A container that was never attached has no parent and is not removed.
                if (container.getParent() != null) {
                    windowManager.removeView(container);
                }
            } catch (Exception exception) {
                // do nothing
            }
            // The animator is released, and then every reference is cleared to let go of the
            // context.
            animator.destroy();
            animator = null;
            contentView = null;
            container.removeAllViews();
            container = null;
            windowManager = null;
            context = null;
        }
    }

    /**
     * The Class SimpleToastBuilder.
     */
    public static class SimpleToastBuilder {

        /**
         * The simple toast.
         */
        private SimpleToast toast;

        /**
         * Instantiates a new simple toast builder.
         *
         * @param context
         *      the context
         */
        public SimpleToastBuilder(final Context context) {
            // Each builder creates one toast and fills its fields directly.
            toast = new SimpleToast(context);
        }

        /**
         * Sets the message.
         *
         * @param message
         *      the message
         * @return the simple toast builder
         */
        public SimpleToastBuilder setMessage(final String message) {
            toast.message = message;
            return this;
        }

        /**
         * Sets the system overlay.
         *
         * @param systemOverlay
         *      the system overlay
         * @return the simple toast builder
         */
        public SimpleToastBuilder setSystemOverlay(final boolean systemOverlay) {
            toast.systemOverlay = systemOverlay;
            return this;
        }

        /**
         * Builds the simple toast.
         *
         * @return the simple toast
         */
        public SimpleToast build() {
            toast.bindViews();
            return toast;
        }
    }
}
