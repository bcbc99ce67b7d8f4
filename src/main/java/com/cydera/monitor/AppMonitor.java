/*
 * Watches which app is in front by polling on the main thread, and tells the listener when the
 * front app changes to one of the watched packages. start stores the application context,
 * registers for Notifier's changed broadcast and runs the first poll. Each poll reschedules itself
 * every interval milliseconds until stop clears the context or the condition turns false; the
 * broadcast then runs a poll again to resume. All state is read and written on the main looper,
 * where both the handler and the receiver run.
 */
package com.cydera.monitor;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cydera.common.Notifier;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Polls the app in front and reports when one of the watched packages comes to the front. It polls
 * only while its condition holds, and looks again when Notifier reports changed settings.
 */
public class AppMonitor {

    public interface Listener {
        void onPackagesChanged(Collection<String> packages);
    }

    public interface Condition {
        boolean isActive();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Collection<String> packages = Collections.emptyList();
    private Listener listener;
    private Condition condition;
    private int interval = 1000;
    private Context context;
    /**
     * Front package seen by the last poll, so the listener hears of each arrival once and not on
     * every poll.
     */
    private String foreground;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Clearing pending runs first keeps a poll started by the receiver or by start from
            // leaving two loops scheduled.
            handler.removeCallbacks(this);
            // Returning without posting ends the loop; only a changed broadcast or a new start
            // resumes it.
            if (context == null || (condition != null && !condition.isActive())) {
                return;
            }
            String current = getForegroundPackage(context);
            if (current != null && !current.equals(foreground) && packages.contains(current) && listener != null) {
                listener.onPackagesChanged(Collections.singletonList(current));
            }
            // Stored even when null or unwatched, so leaving a watched app and coming back to it
            // reports it again.
            foreground = current;
            handler.postDelayed(this, interval);
        }
    };

    private final BroadcastReceiver changed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            poll.run();
        }
    };

    /**
     * The package of the app in front: the last one moved to the front by the usage stats (API 22
     * and up, which needs the usage access the user grants), else the top running task.
     */
    public static String getForegroundPackage(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                long now = System.currentTimeMillis();
                // Only the last 24 hours of events are read, and the loop keeps the latest
                // MOVE_TO_FOREGROUND among them.
                UsageEvents events = ((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).queryEvents(now - 24 * 60 * 60 * 1000L, now);
                UsageEvents.Event event = new UsageEvents.Event();
                String current = null;
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        current = event.getPackageName();
                    }
                }
                return current;
            }
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    public AppMonitor setPackages(Collection<String> packages) {
        this.packages = packages;
        return this;
    }

    public AppMonitor setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public AppMonitor setCondition(Condition condition) {
        this.condition = condition;
        return this;
    }

    public AppMonitor setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public void start(Context context) {
        // The application context is kept so the loop holds no activity; the receiver is
        // registered on the given context, which stop must be passed again to unregister it.
        this.context = context.getApplicationContext();
        context.registerReceiver(changed, new IntentFilter(Notifier.ACTION_CHANGED));
        poll.run();
    }

    public void stop(Context context) {
        handler.removeCallbacks(poll);
        context.unregisterReceiver(changed);
        this.context = null;
    }

    public void release() {
        this.listener = null;
        this.condition = null;
    }
}
