/*
 * Drives the notification listener and the head service together in a Robolectric test.
 * Notifications built here carry a content intent and a wearable reply action. post hands one to
 * NotificationService.onNotificationPosted, then run drains the service intents the listener
 * started, creating Heads on the first one and passing each through startCommand. The read helpers
 * find a head in the service's window map by its package's hashCode and render tabs, messages and
 * the popup as strings, so they give data only after a post or run has created the service.
 */
package com.cydera.flychat.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.view.View;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.flyper.FlyperHeadView;
import com.cydera.flychat.flyper.FlyperWindowView;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.view.ConversationView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.ui.Text;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The host's part: posts notifications the way a messenger does to the NotificationService, runs
 * the FlyperService intents that follow, and reads the heads it shows.
 */
public class Host {

    /** FlyperService with its heads in view. */
    public static class Heads extends FlyperService {
        /**
         * Exposes the inherited window map, keyed by the package hashCode as a long.
         */
        public Map<Long, FloatingWindow> windows() {
            return windows;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<NotificationService> listener;
    /**
     * Null until run meets the first started-service intent.
     */
    public ServiceController<Heads> heads;
    private int startId;

    public Host() {
        // Granted before any service exists, so Settings.canDrawOverlays reports true to the
        // services created later.
        ShadowSettings.setCanDrawOverlays(true);
        // create() runs onCreate only; notifications reach the listener by the direct calls in
        // post.
        listener = Robolectric.buildService(NotificationService.class).create();
    }

    /** A message as messengers post it: title, text, content intent and a wear reply action. */
    public Notification message(String title, String text) {
        return builder(title, text).build();
    }

    /** The same with a picture attached. */
    public Notification picture(String title, String text) {
        return builder(title, text).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))).build();
    }

    /** The same with inbox lines. */
    Notification inbox(String title, String text, String... lines) {
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        for (String line : lines) {
            style.addLine(line);
        }
        return builder(title, text).setStyle(style).build();
    }

    NotificationCompat.Builder builder(String title, String text) {
        return new NotificationCompat.Builder(app).setSmallIcon(R.mipmap.ic_send_white_24dp)
                .setContentTitle(title).setContentText(text).setContentIntent(PendingIntent.getActivity(app, 0, new Intent("open"), 0))
                .extend(new NotificationCompat.WearableExtender().addAction(reply()));
    }

    NotificationCompat.Action reply() {
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("reply"), 0);
        // The reply text is keyed "text" in the remote input.
        return new NotificationCompat.Action.Builder(0, "Reply", intent)
                .addRemoteInput(new RemoteInput.Builder("text").setLabel("Reply").build()).build();
    }

    public StatusBarNotification sbn(String pkg, int id, Notification notification) {
        // The package fills both the package and op package slots; the tag is null, uid and user
        // are this process's, and the post time is now.
        return new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
    }

    public StatusBarNotification post(String pkg, Notification notification) {
        // Every post uses id 1, so a second post for the same package has the same id and null tag
        // as the first.
        StatusBarNotification sbn = sbn(pkg, 1, notification);
        listener.get().onNotificationPosted(sbn);
        // Runs the service intents the listener started before returning, so the head exists for
        // the caller.
        run();
        return sbn;
    }

    /** Runs the started FlyperService intents, and those they start, with the looper idle. */
    public void run() {
        idle();
        // Idles once before the loop so that delayed work from the listener can start its intents.
        // Each pass takes the next started intent, whatever its component, and idles after the
        // command, which may start more. The loop ends when none is queued.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            if (heads == null) {
                // Built with the first intent, so onCreate runs once and later intents reach the
                // same instance.
                heads = Robolectric.buildService(Heads.class, intent).create();
            }
            heads.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static void idle() {
        // Advances the main looper's clock by 3 seconds, running the tasks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    public FlyperHeadView head(String pkg) {
        // Null before any service exists or when no window is keyed by the package.
        return heads == null ? null : (FlyperHeadView) heads.get().windows().get((long) pkg.hashCode());
    }

    public List<ConversationView> tabs(String pkg) {
        // Throws NullPointerException when the package has no head.
        return ((FlyperWindowView) head(pkg).getVerticalDock()).getViews();
    }

    /** The messages of a tab, as "sender|text" (the sender only where it is shown). */
    public List<String> messages(ConversationView tab) {
        List<String> messages = new ArrayList<>();
        for (ChatEntry entry : tab.getChat().getEntries()) {
            // A message from Ann gives "Ann|hi", one without a shown sender gives "|hi", and an
            // INBOX_IMAGE entry gives "Ann|<picture>".
            messages.add((entry.hasSender() ? entry.getTitle() : "") + "|" + (entry.getType() == ChatEntry.EntryType.INBOX_IMAGE ? "<picture>" : entry.getText()));
        }
        return messages;
    }

    /** Each tab of the app's head as "conversation: sender|text, ...". */
    public List<String> show(String pkg) {
        List<String> tabs = new ArrayList<>();
        if (head(pkg) != null) {
            for (ConversationView tab : tabs(pkg)) {
                tabs.add(tab.getConversation() + ": " + String.join(", ", messages(tab)));
            }
        }
        return tabs;
    }

    /** The popup's sender and text, as "sender|text", or null when none is shown. */
    public String popup() {
        // Walks the views the shadow window manager holds; the first visible one that has a from
        // field is taken as the popup.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            Text from = view.findViewById(R.id.from);
            if (from != null && view.getVisibility() == View.VISIBLE) {
                Text text = view.findViewById(R.id.text);
                // A hidden sender leaves an empty part before the bar.
                return (from.getVisibility() == View.VISIBLE ? from.getText() : "") + "|" + text.getText();
            }
        }
        return null;
    }
}
