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

import com.cydera.ui.Button;
import com.cydera.ui.R;
import com.cydera.ui.Text;
import com.cydera.ui.compat.ColorResources;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * The Class ActionToast.
 */
public class ActionToast {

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
     * The animator.
     */
    private Spring animator;

    /**
     * The content view.
     */
    private View contentView;

    /**
     * The window manager.
     */
    private WindowManager windowManager;

    /**
     * The message.
     */
    private String message;

    /**
     * The action text.
     */
    private String actionText;

    /**
     * The action color.
     */
    private int actionColor;

    /**
     * The system overlay.
     */
    private boolean systemOverlay;

    /**
     * The dismissed.
     */
    private boolean dismissed;

    /**
     * The action listener.
     */
    private ActionListener actionListener;

    /**
     * Instantiates a new action toast.
     *
     * @param context
     *      the context
     */
    private ActionToast(final Context context) {
        // The context is kept until dismiss() clears it, so the toast holds the context only while
        // it is on screen.
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new FrameLayout(context);
        contentView = View.inflate(context, R.layout.view_notify_action, null);
        // Each toast gets its own animator; dismiss() destroys it and then drops it.
        animator = SpringSystem.create().createSpring();
    }

    /**
     * Show.
     *
     * @param context
     *      the context
     * @param message
     *      the message
     * @param actionText
     *      the action text
     * @param actionColor
     *      the action color
     * @param systemOverlay
     *      the system overlay
     * @param actionListener
     *      the action listener
     */
    public static void show(final Context context, final String message, final String actionText,
        final int actionColor, final boolean systemOverlay, final ActionListener actionListener) {
        // build() binds the views before fadeIn() adds the window, so the content is already
        // filled and hidden when the window first appears.
        new ActionToastBuilder(context)
            .setMessage(message)
            .setActionText(actionText)
            .setActionColor(actionColor)
            .setSystemOverlay(systemOverlay)
            .setActionListener(actionListener).build().fadeIn();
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
        // With bottom gravity, y is the distance lifted up from the bottom edge of the screen.
        layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.notify_offset);
        return layoutParams;
    }

    /**
     * Bind views.
     */
    public void bindViews() {
        // After dismiss() the views are null, so every public method checks dismissed first and
        // does nothing once it is set.
        if (!dismissed) {
            // The view starts hidden so that fadeIn() can show it at alpha 0 and animate it up.
            contentView.setVisibility(View.GONE);

            // mutate() gives this view its own drawable, so tinting it does not change other views
            // that share the same background resource.
            contentView.findViewById(R.id.notify).getBackground().mutate()
                .setColorFilter(ColorResources.getColor(context.getResources(), R.color.notify),
                    PorterDuff.Mode.MULTIPLY);

            final Button action = (Button) contentView.findViewById(R.id.action);
            action.setText(actionText);
            // A colour of 0 means none was set, so the colour from the layout is kept.
            action.setTextColor(actionColor != 0 ? actionColor : action.getCurrentTextColor());
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (actionListener != null) {
                        actionListener.onAction(context);
                    }
                    // The toast fades out after any click, even when no listener is set.
                    fadeOut();
                }
            });

            final Text text = (Text) contentView.findViewById(R.id.text);
            text.setText(message);

            container.addView(contentView, new FrameLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fade in.
     */
    public void fadeIn() {
        if (!dismissed) {
            // The window is added on each fadeIn(), so calling it twice on one toast adds the same
            // container twice.
            windowManager.addView(container, createLayoutParams());
            animator
                .removeAllListeners()
                .setOvershootClampingEnabled(true)
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(final Spring animation) {
                        // Alpha follows the animator's current value, which runs from 0.0 to 1.0
                        // here.
                        contentView.setAlpha((float) animation.getCurrentValue());
                    }

                    @Override
                    public void onSpringAtRest(final Spring animation) {
                        // Once the fade-in comes to rest, the toast stays fully visible for
                        // 3000 ms and then fades out by itself. If it was already dismissed by
                        // then, fadeOut() does nothing.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fadeOut();
                            }
                        }, 3000);
                    }
                })
                .setCurrentValue(0.0)
                .setEndValue(1.0);
            // The view is made visible after the animation starts, and its alpha is driven from 0.
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fade out.
     */
    public void fadeOut() {
        if (!dismissed) {
            animator
                .removeAllListeners()
                .setOvershootClampingEnabled(true)
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(final Spring animation) {
                        // The fade starts from the current alpha, so a fade-out that interrupts a
                        // fade-in has no jump.
                        contentView.setAlpha((float) animation.getCurrentValue());
                    }

                    @Override
                    public void onSpringAtRest(final Spring animation) {
                        contentView.setVisibility(View.GONE);
                        // The window is removed only after the fade-out comes to rest.
                        dismiss();
                    }
                })
                .setCurrentValue(contentView.getAlpha())
                .setEndValue(0.0);
        }
    }

    /**
     * Dismiss.
     */
    public void dismiss() {
        if (!dismissed) {
            // The flag is set before any cleanup, so a second call from a pending callback or a
            // posted runnable returns at once.
            dismissed = true;
            try {
                // A container that was never added has no parent, and removing it would fail.
                if (container.getParent() != null) {
                    windowManager.removeView(container);
                }
            } catch (Exception exception) {
                // do nothing
            }
            // The animator is released before its reference is dropped. References are cleared so
            // the toast no longer holds the context or listener.
            animator.destroy();
            animator = null;
            actionListener = null;
            contentView = null;
            container.removeAllViews();
            container = null;
            windowManager = null;
            context = null;
        }
    }

    /**
     * The listener interface for receiving action button clicks.
     */
    public interface ActionListener {

        /**
         * On action.
         *
         * @param context
         *      the context
         */
        void onAction(Context context);
    }

    /**
     * The Class ActionToastBuilder.
     */
    public static class ActionToastBuilder {

        /**
         * The toast.
         */
        private ActionToast toast;

        /**
         * Instantiates a new action toast builder.
         *
         * @param context
         *      the context
         */
        public ActionToastBuilder(final Context context) {
            // The builder writes straight into a private toast instance, so each builder yields
            // one toast.
            toast = new ActionToast(context);
        }

        /**
         * Sets the message.
         *
         * @param message
         *      the message
         * @return the action toast builder
         */
        public ActionToastBuilder setMessage(String message) {
            toast.message = message;
            return this;
        }

        /**
         * Sets the action text.
         *
         * @param actionText
         *      the action text
         * @return the action toast builder
         */
        public ActionToastBuilder setActionText(String actionText) {
            toast.actionText = actionText;
            return this;
        }

        /**
         * Sets the action color.
         *
         * @param actionColor
         *      the action color
         * @return the action toast builder
         */
        public ActionToastBuilder setActionColor(int actionColor) {
            toast.actionColor = actionColor;
            return this;
        }

        /**
         * Sets the system overlay.
         *
         * @param systemOverlay
         *      the system overlay
         * @return the action toast builder
         */
        public ActionToastBuilder setSystemOverlay(boolean systemOverlay) {
            toast.systemOverlay = systemOverlay;
            return this;
        }

        /**
         * Sets the listener.
         *
         * @param actionListener
         *      the action listener
         * @return the action toast builder
         */
        public ActionToastBuilder setActionListener(ActionListener actionListener) {
            toast.actionListener = actionListener;
            return this;
        }

        /**
         * Builds the action toast.
         *
         * @return the action toast
         */
        public ActionToast build() {
            // build() binds the views, so setters called after build() have no effect on the shown
            // content.
            toast.bindViews();
            return toast;
        }
    }
}
