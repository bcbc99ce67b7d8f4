/*
 * Exercises the notification engine through Host, mostly with MESSENGER notifications. Per-package
 * BadgeSettings and global ChatSettings are written before a post and decide whether a head
 * appears, what its badge shows, whether the screen wakes and whether the original is cancelled.
 * Foreground apps are faked with MOVE_TO_FOREGROUND events on the shadow UsageStatsManager.
 * Removals and setting changes are delivered by calling the listener or Notifier directly, then
 * host.run() or Host.idle() runs before the assertions.
 */
package com.cydera.flychat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.RemoteInput;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.cydera.common.Notifier;
import com.cydera.flychat.R;
import com.cydera.flychat.settings.Settings;
import com.cydera.flychat.view.ConversationView;
import com.cydera.ui.Input;
import com.cydera.ui.Text;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * What keeps a notification from becoming a head, how a head follows new messages and
 * the removal of the original notification, and the WAKE and BINDED flags.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Its dismiss rule depends on the CANCEL setting, as the removal test shows.
     */
    private static final String MESSENGER = "com.facebook.orca";

    private final Host host = new Host();

    /**
     * Each call builds a new BadgeSettings over host.app, and the tests rely on values set through
     * one instance being seen by the engine later.
     */
    private Settings.BadgeSettings settings(String pkg) {
        return new Settings.BadgeSettings(host.app, pkg);
    }

    private void inFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped one millisecond in the past, so it already lies before the current
        // time when usage is read.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    @Test
    public void noHeadForAnAppSwitchedOffABlockedConversationOrWhileABlacklistedAppIsInFront() {
        // A disabled package gets no head at all.
        settings(MESSENGER).setDisabled(true);
        host.post(MESSENGER, host.message("Ann", "hi"));
        assertNull(host.head(MESSENGER));

        // setDisabled returns the settings, which allows chaining. Blocking the conversation
        // titled Ann still hides Ann's message.
        settings(MESSENGER).setDisabled(false).addBlocked("Ann");
        host.post(MESSENGER, host.message("Ann", "hi"));
        assertNull(host.head(MESSENGER));

        // A blacklisted package in front suppresses heads for other packages too.
        new Settings.ChatSettings(host.app).setBlacklist(Collections.singleton("com.android.chrome"));
        inFront("com.android.chrome");
        host.post(MESSENGER, host.message("Bob", "hi"));
        assertNull(host.head(MESSENGER));

        // With another package most recently in front, Bob's message shows. The tab holds only
        // this message because the earlier posts made no head.
        inFront("com.android.launcher");
        host.post(MESSENGER, host.message("Bob", "hi"));
        assertEquals(Arrays.asList("Bob: |hi"), host.show(MESSENGER));
    }

    @Test
    public void aSecondMessageUpdatesTheHeadAndANewConversationAddsATab() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        host.post(MESSENGER, host.message("Ann", "Ann: there"));
        // Each text "Ann: ..." is split into sender and text, and both messages share one tab.
        assertEquals(Arrays.asList("Ann: Ann|hi, Ann|there"), host.show(MESSENGER));
        Text badge = (Text) host.head(MESSENGER).findChildView(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts messages across the whole head: 2 here, 3 after Bob's message.
        assertEquals("2", badge.getText().toString());
        // With one conversation the popup leaves out the sender
        assertEquals("|there", host.popup());

        // A different title opens a second tab in the same head.
        host.post(MESSENGER, host.message("Bob", "Bob: yo"));
        assertEquals(Arrays.asList("Ann: Ann|hi, Ann|there", "Bob: Bob|yo"), host.show(MESSENGER));
        assertEquals("3", badge.getText().toString());
        // With two conversations the popup keeps the sender before the bar.
        assertEquals("Bob|yo", host.popup());

        // Without the badge setting no count shows
        settings(MESSENGER).setBadge(false);
        host.post(MESSENGER, host.message("Bob", "Bob: again"));
        // The badge is hidden with GONE rather than keeping the old count.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aReplyGoesOutThroughTheReplyActionAndJoinsTheConversation() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        ConversationView tab = host.tabs(MESSENGER).get(0);
        ((Input) tab.findViewById(R.id.input)).setText("hello");
        tab.findViewById(R.id.send).performClick();

        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        // The last entry in the shadow's broadcast list is the most recent broadcast, here the
        // reply.
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("reply", reply.getAction());
        // getResultsFromIntent reads the RemoteInput bundle, where the typed text sits under the
        // key "text".
        assertEquals("hello", RemoteInput.getResultsFromIntent(reply).getCharSequence("text").toString());
        // The sent reply joins the same tab with an empty sender.
        assertEquals(Arrays.asList("Ann: Ann|hi, |hello"), host.show(MESSENGER));
    }

    @Test
    public void removingTheOriginalFollowsTheHandlersDismissRule() {
        // Messenger keeps its head unless its CANCEL flag is on
        StatusBarNotification sbn = host.post(MESSENGER, host.message("Ann", "hi"));
        // Calling onNotificationRemoved directly stands in for the system removing it; host.run()
        // lets the engine finish before the check.
        host.listener.get().onNotificationRemoved(sbn);
        host.run();
        assertNotNull(host.head(MESSENGER));
        settings(MESSENGER).setCancel(true);
        // The same notification removed again, now with CANCEL on, drops the head.
        host.listener.get().onNotificationRemoved(sbn);
        host.run();
        assertNull(host.head(MESSENGER));

        // The app's own chat always goes; Hangouts removes the heads of its package
        for (String pkg : new String[] {"com.cydera.flychat", "com.google.android.talk"}) {
            // CANCEL is turned on only for the second package; the first package's head is
            // expected to go without it.
            settings("com.google.android.talk").setCancel(true);
            sbn = host.post(pkg, host.message("Ann", "hi"));
            assertNotNull(host.head(pkg));
            host.listener.get().onNotificationRemoved(sbn);
            host.run();
            assertNull(host.head(pkg));
        }
    }

    @Test
    public void autoCloseClosesTheHeadsOfAnAppThatComesToTheFront() {
        host.post(MESSENGER, host.message("Ann", "hi"));
        inFront(MESSENGER);
        // Only idling here: without auto close, nothing reacts to the app coming to the front.
        Host.idle();
        assertNotNull(host.head(MESSENGER));

        // The settings screen turns it on and tells the running service
        new Settings.ChatSettings(host.app).setAutoClose(true);
        // notifyChanged is how the running engine learns of the new setting; the head goes at the
        // next idle without any new post.
        Notifier.notifyChanged(host.app);
        Host.idle();
        assertNull(host.head(MESSENGER));
    }

    @Test
    public void wakeTurnsTheScreenOnForAMomentAndBindedCancelsTheOriginal() {
        // Fetched before any post, so the counts below are for the lock created most recently up
        // to this point.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        Notification message = host.message("Ann", "hi");
        StatusBarNotification sbn = host.sbn(MESSENGER, 1, message);
        // Seeding the shadow's active list lets cancellation be seen as the count dropping to 0.
        shadowOf(host.listener.get()).addActiveNotification(sbn);
        host.post(MESSENGER, message);
        // With WAKE off, the lock is never held.
        assertEquals(0, shadowOf(wakeLock).getTimesHeld());
        assertEquals(1, host.listener.get().getActiveNotifications().length);

        settings(MESSENGER).setWake(true).setBinded(true);
        host.post(MESSENGER, message);
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        // Held once and already released, so the screen woke only briefly.
        assertFalse(wakeLock.isHeld());
        assertEquals(0, host.listener.get().getActiveNotifications().length);

        // BINDED cancels a notification that is not shown too, but wakes nothing for it
        Notification summary = new Notification.Builder(host.app).setSmallIcon(1).setContentTitle("2 messages").build();
        shadowOf(host.listener.get()).addActiveNotification(host.sbn(MESSENGER, 2, summary));
        // Posted straight to the listener rather than through Host, with the same id 2 that was
        // seeded as active.
        host.listener.get().onNotificationPosted(host.sbn(MESSENGER, 2, summary));
        host.run();
        // The count stays at 1, so this post woke nothing.
        assertEquals(1, shadowOf(wakeLock).getTimesHeld());
        assertTrue(host.listener.get().getActiveNotifications().length == 0);
    }
}
