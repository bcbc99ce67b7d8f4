/*
 * Listens to status-bar notifications and turns those from apps with a matching AppRegistry
 * handler into chat heads. Each posted notification is wrapped in a NotificationData, and its
 * handler decides whether to show a head, wake the screen and dismiss the original. The latest
 * wrapper for each package is kept in a map. Removals take the head away again, while dismissals
 * go through cancel, either at once or after the notification sound. Other components reach cancel
 * through the static helpers, which broadcast an ACTION_CANCEL intent to the receiver registered
 * in onCreate and unregistered in onDestroy.
 */
package com.cydera.flychat.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.RemoteInput;
import android.util.Log;

import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.media.SoundUtils;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.settings.Settings.ChatSettings;
import com.cydera.ui.task.TaskRunner;
import com.cydera.ui.util.ApiLevel;
import com.cydera.util.Blacklists;

import java.util.HashMap;

public class NotificationService extends NotificationListenerService {

    /**
     * Settings read on each posted notification for the blacklist; set in onCreate and cleared in
     * onDestroy.
     */
    private ChatSettings store;
    /**
     * Created in onCreate with ACQUIRE_CAUSES_WAKEUP, so acquiring it turns the screen on; it is
     * null after onDestroy, which acquireWake and its release task both check for.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Most recent NotificationData per package name: a later notification from the same package
     * replaces the earlier one, and onNotificationRemoved drops the entry by package. The cancel
     * receiver reads it to resolve a package-name request.
     */
    private HashMap<String, NotificationData> flycations = new HashMap<>();
    /**
     * Receives ACTION_CANCEL broadcasts. An intent may carry both extras, in which case both the
     * passed NotificationData and the stored one for the package are cancelled, each at once
     * rather than delayed.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null && intent.getAction().length() != 0 && intent.getAction().equals("com.cydera.flychat.service.ACTION_CANCEL")) {

                if (intent.getParcelableExtra("com.cydera.flychat.service.EXTRA_FLYCATION") != null) {

                    try {
                        cancel((NotificationData) intent.getParcelableExtra("com.cydera.flychat.service.EXTRA_FLYCATION"), false);
                    } catch (SecurityException e) {
                        Log.e(this.getClass().getName(), "destroy()", e);
                        com.b.a.a_2.a(e);
                    }
                }

                if (intent.getStringExtra("com.cydera.flychat.service.EXTRA_PACKAGE") != null) {

                    try {
                        // If no notification from that package is stored, get yields null and
                        // cancel only logs and returns.
                        cancel(flycations.get(intent.getStringExtra("com.cydera.flychat.service.EXTRA_PACKAGE")), false);
                    } catch (SecurityException e) {
                        Log.e(this.getClass().getName(), "destroy()", e);
                        com.b.a.a_2.a(e);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {

        super.onCreate();

        this.store = new ChatSettings(this);
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.cydera.flychat.POWER_TAG");

        // The broadcast permission means only senders holding it reach this receiver, so the
        // static cancel helpers work only from apps that hold it.
        registerReceiver(cancelReceiver, new IntentFilter("com.cydera.flychat.service.ACTION_CANCEL"), "com.cydera.flychat.permission.CANCEL", null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        try {

            // Released here so a lock taken by acquireWake does not outlive the service; nulling
            // it makes a pending release task and later acquireWake calls skip it.
            if (wakeLock != null && wakeLock.isHeld())
                wakeLock.release();

            wakeLock = null;
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "destroy()", e);
            com.b.a.a_2.a(e);
        }

        // Must match the registration in onCreate; the receiver field is nulled only afterwards
        // because unregistering needs the same instance.
        unregisterReceiver(cancelReceiver);

        flycations.clear();
        cancelReceiver = null;
        store = null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        if (sbn == null) {
            return;
        }

        // While the blacklist is active nothing is processed, and the map is not updated either.
        if (Blacklists.isActive(this, store.getBlacklist())) {
            return;
        }

        try {
            NotificationData flycation = new NotificationData(this, sbn);
            // A null handler means no rule matches this notification, so it is ignored.
            AppRegistry.AppHandler handler = flycation.resolveRules();

            if (handler != null) {
                // Stored before the disabled and skip checks, so a package-name cancel can reach
                // it even when no head is shown.
                flycations.put(flycation.getPackageName(), flycation);

                if (!handler.isDisabled(this)) {

                    // Skipped notifications get no head, yet may still be dismissed when the
                    // handler asks for it.
                    if (handler.shouldSkip(this, flycation)) {

                        if (handler.shouldDismissNotification(this)) {
                            try {
                                // Passing delay true postpones the dismissal by the length of the
                                // notification sound; see cancel.
                                cancel(flycation, true);
                            }
                            catch (SecurityException e) {
                                Log.e(this.getClass().getName(), "posted()", e);
                                com.b.a.a_2.a(e);
                            }
                        }

                        return;
                    }

                    handler.showHead(this, flycation);

                    if (handler.shouldWakeScreen(this)) {
                        acquireWake();
                    }

                    if (handler.shouldDismissNotification(this)) {
                        try {
                            cancel(flycation, true);
                        }
                        catch (SecurityException e) {
                            Log.e(this.getClass().getName(), "posted()", e);
                            com.b.a.a_2.a(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while wrapping or handling is logged here, so one bad notification does
            // not propagate out of the callback.
            Log.e(this.getClass().getName(), "posted()", e);
            com.b.a.a_2.a(e);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        if (sbn == null) {
            return;
        }

        try {
            NotificationData flycation = new NotificationData(this, sbn);
            AppRegistry.AppHandler handler = flycation.resolveRules();

            if (handler != null) {
                // The entry is dropped by package name alone, whichever notification of that
                // package it currently holds.
                flycations.remove(flycation.getPackageName());

                // A handler that dismisses originals keeps its head when the removal comes from
                // that dismissal, since cancelNotification also leads to onNotificationRemoved.
                // Disabled or skipped notifications never got a head, and only handlers bound to
                // the notification follow its removal.
                if (!handler.shouldDismissNotification(this) && !handler.isDisabled(this) && !handler.shouldSkip(this, flycation) && handler.isBoundToNotification(this)) {
                    handler.removeHead(this, flycation);
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "removed()", e);
            com.b.a.a_2.a(e);
        }
    }

    /**
     * Dismisses the original notification; with delay it schedules a later call of itself with
     * delay false. Failures from the listener API are logged, not thrown.
     */
    public void cancel(final NotificationData flycation, boolean delay) {

        if (flycation == null) {
            Log.e(this.getClass().getName(), "cancel() - Flycation was null.");

            return;
        }

        if (delay) {
            // The runnable holds its own reference, set through setNotification and cleared after
            // running, so it cancels at most once.
            Runnable command = new Runnable() {

                private NotificationData notification;

                public Runnable setNotification(NotificationData n) {

                    notification = n;

                    return this;
                }

                @Override
                public void run() {

                    if (notification == null) {
                        Log.e(this.getClass().getName(), "run() - Flycation reference was null.");

                        return;
                    }

                    cancel(notification, false);

                    notification = null;
                }
            }.setNotification(flycation);

            // The delay comes from SoundUtils.getDuration for the notification's sound, with 2000
            // passed as the third argument, so the sound can play before the notification is gone.
            TaskRunner.postDelayed(command, SoundUtils.getDuration(this, flycation.getSound(), 2000));
        } else {

            try {

                // Uses a key-based cancel where ApiLevel reports keys supported, and first marks
                // the notification seen with setNotificationsShown where that is supported. Older
                // levels fall back to package, tag and id.
                if (ApiLevel.supportsNotificationKeys()) {
                    if (ApiLevel.supportsNotificationsShown()) {
                        setNotificationsShown(new String[] { flycation.getKey() });
                    }

                    cancelNotification(flycation.getKey());
                } else {
                    cancelNotification(flycation.getPackageName(), flycation.getTag(), flycation.getNotificationId());
                }

            } catch (Exception e) {
                Log.e(this.getClass().getName(), "cancel()", e);
                com.b.a.a_2.a(e);
            }
        }
    }

    /**
     * Acquires the screen wake lock with no timeout and posts its release through
     * TaskRunner.postDefault, so the screen stays on only until that task runs.
     */
    public void acquireWake() {

        if (wakeLock != null) {
            wakeLock.acquire();
        }

        TaskRunner.postDefault(new Runnable() {

            @Override
            public void run() {

                try {

                    // Checks isHeld because the lock may already be released, or nulled by
                    // onDestroy.
                    if (wakeLock != null && wakeLock.isHeld())
                        wakeLock.release();
                } catch (Exception e) {
                    Log.e(this.getClass().getName(), "wake()", e);
                    com.b.a.a_2.a(e);
                }
            }
        });
    }

    /**
     * Asks the running service, through the ACTION_CANCEL broadcast, to dismiss this notification
     * at once; null arguments send nothing.
     */
    public static void cancelFlycation(Context context, NotificationData flycation) {

        if (context == null || flycation == null) {
            return;
        }

        context.sendBroadcast(new Intent("com.cydera.flychat.service.ACTION_CANCEL").putExtra("com.cydera.flychat.service.EXTRA_FLYCATION", flycation));
    }

    /**
     * Same as cancelFlycation but by package name, which the receiver resolves through the stored
     * map; null or empty names send nothing.
     */
    public static void cancelPackage(Context context, String packageName) {

        if (context == null || packageName == null || packageName.isEmpty()) {
            return;
        }

        context.sendBroadcast(new Intent("com.cydera.flychat.service.ACTION_CANCEL").putExtra("com.cydera.flychat.service.EXTRA_PACKAGE", packageName));
    }

    /**
     * Scans running services for this class name; any exception, for example from the system
     * service, yields false.
     */
    public static boolean isServiceRunning(Context context) {

        try {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (NotificationService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Replies to a notification action: builds RemoteInput objects mirroring the action's inputs,
     * puts the text under each free-form input's result key, and fires the action's PendingIntent
     * with them. Returns true only when the intent is sent; no action, no free-form input or a
     * cancelled intent all give false.
     */
    public static boolean sendActions(Context context, NotificationData.ActionData action, CharSequence text) {

        if (action != null && action.hasFreeFormInput()) {
            NotificationData.RemoteInputData[] remoteInputs = action.getRemoteInputs();
            RemoteInput[] inputs = new RemoteInput[remoteInputs.length];

            int i = 0;
            for (NotificationData.RemoteInputData data : remoteInputs) {
                inputs[i++] = new RemoteInput.Builder(data.getResultKey())
                        .setAllowFreeFormInput(data.getAllowFreeFormInput())
                        .setLabel(data.getLabel())
                        .setChoices(data.getChoices())
                        .build();
            }

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle results = new Bundle();

            // Only free-form inputs get the text: with inputs keyed reply (free-form) and choice
            // (choices only), results holds just reply mapped to the text.
            for (RemoteInput input : inputs) {
                if (input != null) {
                    if (input.getAllowFreeFormInput()) {
                        results.putCharSequence(input.getResultKey(), text);
                    }
                }
            }

            RemoteInput.addResultsToIntent(inputs, intent, results);

            try {
                action.getActionIntent().send(context, 0, intent);

                return true;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
