package com.cydera.flychat.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cydera.flychat.api.Api;
import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.service.NotificationService;
import com.icndb.api.JokeServer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The start: not a test. A plain main() that boots Robolectric (the app's host here) and shows the
 * manifest's launcher activity in a Swing window, with every window the app adds through the window
 * manager (dialogs, popups, toasts, the heads) drawn over it where its layout params put it. The
 * mouse's press, drag and release are touches on the topmost window under it; typed keys, Enter and
 * Backspace go to the focused view of the topmost focusable window, Escape is its back key.
 * It plays the system's part, as on a phone where Flychat has notification access and may draw
 * overlays: the app's notifications reach its NotificationService, the services it starts run, and
 * each activity it starts is shown in turn, the previous one coming back when it finishes and
 * recorded as the app in front. A popup goes with its window, a press is an outside touch for the
 * windows above the one pressed that watch for it, and the host's clock is this machine's.
 * Without a display it writes target/launcher.png and exits. The demo chat's joke server runs on
 * this machine while the window is open. Options: -Dlauncher.seconds (default 600), and
 * -Dlauncher.apps=package,... to install messengers, each under the name Flychat gives it.
 */
public final class RobolectricLauncher {

    public static void main(String[] args) {
        // Robolectric's runner sets java.awt.headless=true when it loads: decide before that.
        boolean headless = GraphicsEnvironment.isHeadless();
        if (!headless) {
            Toolkit.getDefaultToolkit();
        }
        // Windows get the size they ask for, at their gravity and x, y, as on a phone.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[launcher] failure: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        private final Map<String, StatusBarNotification> posted = new HashMap<>();
        private ServiceController<NotificationService> listener;
        private View pressed;
        private long downTime;
        private volatile BufferedImage frame;

        @Test
        public void run() throws Exception {
            ShadowSettings.setCanDrawOverlays(true);
            // One clock: the host's follows this machine's, which the app's own code reads.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // Frames come only from the loop's clock, as from a display: animations and delays take their time.
            ShadowChoreographer.setPaused(true);
            for (String pkg : System.getProperty("launcher.apps", "").split(",")) {
                if (!pkg.isEmpty()) {
                    install(pkg.trim());
                }
            }
            listener = Robolectric.buildService(NotificationService.class).create();
            try (JokeServer jokes = new JokeServer()) {
                System.setProperty(Api.BASE_PROPERTY, jokes.getBaseUrl());
                show(launcherIntent());

                if (GraphicsEnvironment.isHeadless()) {
                    follow();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    render();
                    File out = new File("target/launcher.png");
                    ImageIO.write(frame, "png", out);
                    System.out.println("[launcher] no display: wrote " + out);
                    return;
                }
                loop();
            }
        }

        /** Installs a messenger as the package manager lists it, under the name Flychat gives it. */
        private void install(String pkg) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            AppRegistry.AppHandler handler = AppRegistry.getHandler(pkg);
            info.applicationInfo.nonLocalizedLabel = handler != null ? handler.getLabel(app) : pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            System.out.println("[launcher] installed " + pkg + " as " + info.applicationInfo.nonLocalizedLabel);
        }

        private Intent launcherIntent() {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }

        @SuppressWarnings("unchecked")
        private void show(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
            System.out.println("[launcher] showing " + type.getSimpleName());
            toFront();
        }

        /** Records the app as moved to the front, as the usage stats do for an app with usage access. */
        private void toFront() {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                    .addEvent(app.getPackageName(), System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        }

        /**
         * The system's part since the last look: shows the activities the app started and goes back
         * from finished ones, runs the services it started, and hands its posted and cancelled
         * notifications to its NotificationService.
         */
        @SuppressWarnings("unchecked")
        private void follow() throws ClassNotFoundException {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName component = next.getComponent();
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    show(next);
                } else {
                    System.out.println("[launcher] not shown (outside the app): " + next);
                }
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                System.out.println("[launcher] back to " + stack.peek().get().getClass().getSimpleName());
                toFront();
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), next).create());
                }
                services.get(name).withIntent(next).startCommand(0, 1);
                shadowOf(Looper.getMainLooper()).idle();
            }
            services.values().removeIf(service -> {
                boolean stopped = shadowOf(service.get()).isStoppedBySelf();
                if (stopped) {
                    service.destroy();
                }
                return stopped;
            });

            Map<String, StatusBarNotification> now = new HashMap<>();
            for (StatusBarNotification sbn : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                now.put(sbn.getKey(), sbn);
                StatusBarNotification before = posted.get(sbn.getKey());
                if (before == null || before.getNotification() != sbn.getNotification() || before.getPostTime() != sbn.getPostTime()) {
                    listener.get().onNotificationPosted(sbn);
                }
            }
            for (StatusBarNotification sbn : posted.values()) {
                if (!now.containsKey(sbn.getKey())) {
                    listener.get().onNotificationRemoved(sbn);
                }
            }
            posted.clear();
            posted.putAll(now);
        }

        /**
         * The shown windows from the bottom: the activity, then those the app added, in order. A sub-window
         * (a popup) is shown only while the window whose token it holds is.
         */
        private List<View> windows() {
            View activity = stack.peek().get().getWindow().getDecorView();
            List<View> windows = new ArrayList<>();
            Set<IBinder> shown = new HashSet<>();
            windows.add(activity);
            shown.add(activity.getWindowToken());
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                WindowManager.LayoutParams params = params(view);
                boolean sub = params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
                if (view.getVisibility() == View.VISIBLE && params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        && (!sub || shown.contains(params.token))) {
                    windows.add(view);
                    shown.add(view.getWindowToken());
                }
            }
            return windows;
        }

        private static WindowManager.LayoutParams params(View window) {
            return (WindowManager.LayoutParams) window.getLayoutParams();
        }

        private static int[] origin(View window) {
            int[] origin = new int[2];
            window.getLocationOnScreen(origin);
            return origin;
        }

        /** The topmost window at the point that takes touches. */
        private View windowAt(int x, int y) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i > 0; i--) {
                View window = windows.get(i);
                int[] at = origin(window);
                if ((params(window).flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                        && x >= at[0] && y >= at[1] && x < at[0] + window.getWidth() && y < at[1] + window.getHeight()) {
                    return window;
                }
            }
            return windows.get(0);
        }

        /** The topmost window that takes keys. */
        private View focused() {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i > 0; i--) {
                if ((params(windows.get(i)).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                    return windows.get(i);
                }
            }
            return windows.get(0);
        }

        /**
         * A touch at a point of the screen: the window pressed gets the gesture in its own coordinates, and
         * on the press each window above it that watches outside touches gets ACTION_OUTSIDE.
         */
        private void touch(int action, int x, int y) {
            if (action == MotionEvent.ACTION_DOWN) {
                pressed = windowAt(x, y);
                downTime = SystemClock.uptimeMillis();
                List<View> windows = windows();
                for (View window : windows.subList(windows.indexOf(pressed) + 1, windows.size())) {
                    if ((params(window).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
                        send(window, MotionEvent.ACTION_OUTSIDE, x, y);
                    }
                }
            }
            if (pressed != null) {
                send(pressed, action, x, y);
            }
        }

        private void send(View window, int action, int x, int y) {
            int[] at = origin(window);
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            event.offsetLocation(-at[0], -at[1]);
            window.dispatchTouchEvent(event);
            event.recycle();
        }

        /** A key to the focused window: a code is pressed and released, a typed character is sent as text. */
        private void key(int code, char typed) {
            View window = focused();
            long time = SystemClock.uptimeMillis();
            if (code == android.view.KeyEvent.KEYCODE_UNKNOWN) {
                window.dispatchKeyEvent(new android.view.KeyEvent(time, String.valueOf(typed), 0, 0));
            } else {
                window.dispatchKeyEvent(new android.view.KeyEvent(time, time, android.view.KeyEvent.ACTION_DOWN, code, 0));
                window.dispatchKeyEvent(new android.view.KeyEvent(time, time, android.view.KeyEvent.ACTION_UP, code, 0));
            }
        }

        private void loop() throws Exception {
            ConcurrentLinkedQueue<int[]> input = new ConcurrentLinkedQueue<>();
            final int width = app.getResources().getDisplayMetrics().widthPixels;
            final int height = app.getResources().getDisplayMetrics().heightPixels;
            final JFrame[] window = new JFrame[1];
            final JComponent[] panel = new JComponent[1];
            SwingUtilities.invokeAndWait(() -> {
                JComponent view = new JComponent() {
                    @Override
                    protected void paintComponent(Graphics g) {
                        if (frame != null) {
                            g.drawImage(frame, 0, 0, null);
                        }
                    }
                };
                view.setPreferredSize(new Dimension(width, height));
                MouseAdapter mouse = new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        input.add(new int[] {MotionEvent.ACTION_DOWN, e.getX(), e.getY()});
                    }

                    @Override
                    public void mouseDragged(MouseEvent e) {
                        input.add(new int[] {MotionEvent.ACTION_MOVE, e.getX(), e.getY()});
                    }

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        input.add(new int[] {MotionEvent.ACTION_UP, e.getX(), e.getY()});
                    }
                };
                view.addMouseListener(mouse);
                view.addMouseMotionListener(mouse);
                JFrame f = new JFrame("Flychat (Robolectric)");
                f.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        int code = e.getKeyCode() == KeyEvent.VK_ESCAPE ? android.view.KeyEvent.KEYCODE_BACK
                                : e.getKeyCode() == KeyEvent.VK_ENTER ? android.view.KeyEvent.KEYCODE_ENTER
                                : e.getKeyCode() == KeyEvent.VK_BACK_SPACE ? android.view.KeyEvent.KEYCODE_DEL : 0;
                        if (code != 0) {
                            input.add(new int[] {code});
                        }
                    }

                    @Override
                    public void keyTyped(KeyEvent e) {
                        if (e.getKeyChar() >= ' ' && e.getKeyChar() != KeyEvent.VK_DELETE) {
                            input.add(new int[] {android.view.KeyEvent.KEYCODE_UNKNOWN, e.getKeyChar()});
                        }
                    }
                });
                f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                f.add(view);
                f.pack();
                f.setVisible(true);
                window[0] = f;
                panel[0] = view;
            });

            long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 600) * 1000;
            while (window[0].isDisplayable() && System.currentTimeMillis() < end) {
                int[] event;
                while ((event = input.poll()) != null) {
                    if (event.length == 3) {
                        touch(event[0], event[1], event[2]);
                    } else {
                        key(event[0], event.length > 1 ? (char) event[1] : 0);
                    }
                    follow();
                }
                follow();
                if (stack.size() == 1 && stack.peek().get().isFinishing()) {
                    break;
                }
                // The host's clock catches up with this machine's, running what fell due meanwhile.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, System.currentTimeMillis() - SystemClock.uptimeMillis())));
                render();
                panel[0].repaint();
                Thread.sleep(16);
            }
            SwingUtilities.invokeAndWait(() -> window[0].dispose());
        }

        private void render() {
            int width = app.getResources().getDisplayMetrics().widthPixels;
            int height = app.getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFFFFFFF);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows()) {
                WindowManager.LayoutParams params = params(window);
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                int[] at = origin(window);
                canvas.saveLayerAlpha(null, (int) (window.getAlpha() * 255));
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            frame = image;
        }
    }

    private RobolectricLauncher() {
    }
}
