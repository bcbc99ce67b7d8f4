package com.cydera.flychat.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cydera.flychat.api.Api;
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
import java.util.Deque;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: not a test. A plain main() that boots Robolectric (the app's host here) and shows the
 * manifest's launcher activity in a Swing window; mouse clicks become taps, Escape is the back key.
 * Each activity the app starts is shown in turn, and the previous one comes back when it finishes.
 * Without a display it writes target/launcher.png and exits. The demo chat's joke server runs on
 * this machine while the window is open. Option: -Dlauncher.seconds (default 600).
 */
public final class RobolectricLauncher {

    public static void main(String[] args) {
        // Robolectric's runner sets java.awt.headless=true when it loads: decide before that.
        boolean headless = GraphicsEnvironment.isHeadless();
        if (!headless) {
            Toolkit.getDefaultToolkit();
        }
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
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private volatile BufferedImage frame;

        @Test
        public void run() throws Exception {
            try (JokeServer jokes = new JokeServer()) {
                System.setProperty(Api.BASE_PROPERTY, jokes.getBaseUrl());
                show(launcherIntent());

                if (GraphicsEnvironment.isHeadless()) {
                    render();
                    File out = new File("target/launcher.png");
                    ImageIO.write(frame, "png", out);
                    System.out.println("[launcher] no display: wrote " + out);
                    return;
                }
                loop();
            }
        }

        private Intent launcherIntent() {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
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
        }

        /**
         * Shows what the app started since the last look, and goes back from finished activities.
         */
        private void follow() throws ClassNotFoundException {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(stack.peek().get()).getNextStartedActivity()) != null) {
                ComponentName component = next.getComponent();
                if (component != null && component.getPackageName().equals(stack.peek().get().getPackageName())) {
                    show(next);
                } else {
                    System.out.println("[launcher] not shown (outside the app): " + next);
                }
            }
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                stack.peek().restart().resume();
                System.out.println("[launcher] back to " + stack.peek().get().getClass().getSimpleName());
            }
        }

        private void loop() throws Exception {
            ConcurrentLinkedQueue<int[]> input = new ConcurrentLinkedQueue<>();
            View decor = stack.peek().get().getWindow().getDecorView();
            final int width = decor.getWidth();
            final int height = decor.getHeight();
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
                view.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        input.add(new int[] {e.getX(), e.getY()});
                    }
                });
                JFrame f = new JFrame("Flychat (Robolectric)");
                f.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            input.add(new int[0]);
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
                    if (event.length == 0) {
                        stack.peek().get().onBackPressed();
                    } else {
                        tap(stack.peek().get().getWindow().getDecorView(), event[0], event[1]);
                    }
                }
                follow();
                if (stack.size() == 1 && stack.peek().get().isFinishing()) {
                    break;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                render();
                panel[0].repaint();
                Thread.sleep(16);
            }
            SwingUtilities.invokeAndWait(() -> window[0].dispose());
        }

        private void render() {
            View decor = stack.peek().get().getWindow().getDecorView();
            int width = Math.max(1, decor.getWidth());
            int height = Math.max(1, decor.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFFFFFFFF);
            decor.draw(new Canvas(bitmap));
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            frame = image;
        }

        private static void tap(View decor, int x, int y) {
            long time = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
            MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
            decor.dispatchTouchEvent(down);
            decor.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
        }
    }

    private RobolectricLauncher() {
    }
}
