/*
 * Checks TaskRunner's threading and timing. A text task builds its text on another thread and sets
 * it on the main one. A callback runs its background step off the main thread and finishes on it
 * exactly once. Posted runnables fire at their delays on the main looper's clock.
 */
package com.cydera.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.cydera.ui.Text;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a real 10 ms sleep, about 5 seconds in all, each followed by running
        // what the main looper has queued, since results are posted back from real threads.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void textTaskBuildsInBackgroundAndSetsTextOnMainThread() throws Exception {
        final Thread main = Thread.currentThread();
        final List<Thread> threads = new ArrayList<>();
        Text target = new Text(context);
        TaskRunner.TextTask task = new TaskRunner.TextTask(context, "hello") {
            @Override
            protected String buildText() {
                threads.add(Thread.currentThread());
                // params[0] is the "hello" given to the constructor.
                return (String) params[0];
            }
        };
        TaskRunner.runTask(task.setTarget(target));
        idleUntil(() -> "hello".contentEquals(target.getText()));
        // The test thread is the main looper's thread, so this shows buildText ran elsewhere.
        assertNotEquals(main, threads.get(0));
    }

    @Test
    public void callbackFinishesOnMainThreadOnce() throws Exception {
        final Thread main = Thread.currentThread();
        final List<String> events = new ArrayList<>();
        TaskRunner.runInBackground(new TaskRunner.Callback() {
            @Override
            public void onBackground() {
                // Wrong-thread cases get their own labels so the list comparison catches them.
                events.add(Thread.currentThread() == main ? "background on main" : "background");
            }

            @Override
            public void onFinished() {
                events.add(Thread.currentThread() == main ? "finished" : "finished off main");
            }
        });
        idleUntil(() -> events.size() == 2);
        assertEquals("[background, finished]", events.toString());
    }

    @Test
    public void postsRunAfterTheirDelay() {
        final List<String> events = new ArrayList<>();
        TaskRunner.postDelayed(() -> events.add("delayed"), 1000);
        // postDefault's runnable has not run at 299 ms and has run at 300 ms. The 1000 ms post
        // follows once 300 + 700 ms have passed.
        TaskRunner.postDefault(() -> events.add("default"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("[default]", events.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals("[default, delayed]", events.toString());
    }
}
