package com.cydera.overlay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.cydera.overlay.DragCoordinator;
import com.cydera.overlay.DraggableView;
import com.cydera.overlay.EdgeDockView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.overlay.VerticalDockView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Foreground service that shows one head per id, built with its trash, footer, edge dock and
 * vertical dock from the create* hooks. It stops itself when the last head is destroyed.
 */
public abstract class FloatingService extends Service {

    public static final String ACTION_SHOW = "com.cydera.flyper.SHOW";

    public static final String ACTION_POPUP = "com.cydera.flyper.POPUP";

    public static final String ACTION_CLOSE = "com.cydera.flyper.CLOSE";

    public static final String ACTION_CLOSE_ALL = "com.cydera.flyper.CLOSE_ALL";

    public static final String EXTRA_ID = "com.cydera.flyper.ID";

    public static final String EXTRA_DATA = "com.cydera.flyper.DATA";

    public static final String EXTRA_ANIMATE = "com.cydera.flyper.ANIMATE";

    private static final int NOTIFICATION_ID = 1;

    // Heads by id, kept current through each head's FloatingWindow.Listener
    protected Map<Long, FloatingWindow> windows;

    /**
     * Shows the head of the given id, building it first if there is none, and hands it the data.
     */
    public static void startNotification(Context context, Class<? extends FloatingService> service, long id, Parcelable data) {
        context.startService(new Intent(context, service).setAction(ACTION_SHOW).putExtra(EXTRA_ID, id).putExtra(EXTRA_DATA, data));
    }

    /**
     * Hands the data to the head of the given id only if it is showing; no head is built for it.
     */
    public static void showPopup(Context context, Class<? extends FloatingService> service, long id, Parcelable data) {
        context.startService(new Intent(context, service).setAction(ACTION_POPUP).putExtra(EXTRA_ID, id).putExtra(EXTRA_DATA, data));
    }

    /**
     * Closes the head of the given id even while its window is open; animate collapses it first.
     */
    public static void close(Context context, Class<? extends FloatingService> service, long id, boolean animate) {
        context.startService(new Intent(context, service).setAction(ACTION_CLOSE).putExtra(EXTRA_ID, id).putExtra(EXTRA_ANIMATE, animate));
    }

    public abstract NotificationCompat.Builder configureNotification(NotificationCompat.Builder builder);

    public abstract DragCoordinator.CoordinatorBuilder createFlyperBuilder(long id);

    public abstract EdgeDockView.EdgeDockBuilder createPopup(long id);

    public abstract VerticalDockView.VerticalDockBuilder createWindow(long id);

    public abstract DraggableView.Builder createTrash(long id);

    /**
     * May return null when the head has no footer.
     */
    public abstract DraggableView.Builder createFooter(long id);

    public abstract FloatingWindow.Style createStyle(long id);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windows = new HashMap<>();
        startForeground(NOTIFICATION_ID, configureNotification(new NotificationCompat.Builder(this)).build());
    }

    @Override
    public void onDestroy() {
        for (FloatingWindow window : new ArrayList<>(windows.values())) {
            window.destroy();
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            long id = intent.getLongExtra(EXTRA_ID, Long.MIN_VALUE);
            Parcelable data = intent.getParcelableExtra(EXTRA_DATA);
            FloatingWindow head = windows.get(id);
            switch (intent.getAction()) {
                case ACTION_SHOW:
                    if (head == null) {
                        head = build(id);
                    }
                    head.expand();
                    head.applyState(data);
                    break;
                case ACTION_POPUP:
                    if (head != null) {
                        head.applyState(data);
                    }
                    break;
                case ACTION_CLOSE:
                    if (head != null) {
                        close(head, intent.getBooleanExtra(EXTRA_ANIMATE, false));
                    }
                    break;
                case ACTION_CLOSE_ALL:
                    for (FloatingWindow window : new ArrayList<>(windows.values())) {
                        close(window, false);
                    }
                    break;
            }
        }
        return START_STICKY;
    }

    private void close(FloatingWindow head, boolean animate) {
        head.setHideAfterCollapse(true);
        head.setDestroyAfterCollapse(true);
        if (animate && (head.isExpanding() || head.isExpanded())) {
            head.collapse();
        } else {
            head.destroy();
        }
    }

    /**
     * Builds the head's parts first, so that the coordinator links them when it is built, and
     * gives each the style before its views are made.
     */
    protected FloatingWindow build(final long id) {
        FloatingWindow.Style style = createStyle(id);
        DragCoordinator.CoordinatorBuilder builder = createFlyperBuilder(id);
        DraggableView.Builder trash = createTrash(id);
        DraggableView.Builder footer = createFooter(id);
        EdgeDockView.EdgeDockBuilder popup = createPopup(id);
        VerticalDockView.VerticalDockBuilder window = createWindow(id);
        if (trash != null) {
            trash.setStyle(style);
            builder.withFirstView(trash.build());
        }
        if (footer != null) {
            footer.setStyle(style);
            builder.withSecondView(footer.build());
        }
        if (popup != null) {
            popup.setStyle(style);
            builder.withEdgeDock((EdgeDockView) popup.build());
        }
        if (window != null) {
            window.setStyle(style);
            builder.withVerticalDock((VerticalDockView) window.build());
        }
        builder.setStyle(style).setListener(new FloatingWindow.Listener() {
            @Override
            public void onCreated(FloatingWindow window) {
                windows.put(id, window);
            }

            @Override
            public void onDestroyed(FloatingWindow window) {
                windows.remove(id);
                if (windows.isEmpty()) {
                    stopSelf();
                }
            }
        });
        return builder.build();
    }

}
