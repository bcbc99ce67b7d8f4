/*
 * Drives the demo chat end to end under Robolectric against a local JokeServer. Before each test a
 * fresh server starts and Api is pointed at it. Clicking Intro's button raises the first
 * notification. A reply typed into the head's tab raises a second one, whose text is checked
 * against the tab's rendering. posted() polls the shadow NotificationManager until the text
 * changes, then hands that notification to Host so the head reflects it.
 */
package com.cydera.flychat.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.activity.Intro;
import com.cydera.flychat.api.Api;
import com.cydera.flychat.service.Host;
import com.cydera.flychat.view.ConversationView;
import com.cydera.ui.Input;
import com.icndb.api.JokeServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own demo chat, from Intro's try button to the joke (or the fallback) that
 * answers a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoChatTest {

    /**
     * Used both as the posting package handed to Host and as the key for reading back its heads
     * and tabs.
     */
    private static final String FLYCHAT = "com.cydera.flychat";

    private final Host host = new Host();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric shadows this manager, so posted() can read back every notification the app posts
     * during the test.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private JokeServer server;

    @Before
    public void serve() throws Exception {
        // Each test gets its own server because the unreachable-server test closes it partway
        // through.
        server = new JokeServer();
        pointApiAt(server.getBaseUrl());
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property after each test means the next test's serve() alone decides the
        // base URL.
        System.clearProperty(Api.BASE_PROPERTY);
        server.close();
    }

    /** Points Api at baseUrl; Api builds its service once, so the cached one is dropped. */
    private static void pointApiAt(String baseUrl) throws Exception {
        // Set before the cached service is dropped, so the rebuilt service picks up this URL.
        System.setProperty(Api.BASE_PROPERTY, baseUrl);
        Field service = Api.class.getDeclaredField("jokeService");
        service.setAccessible(true);
        // The target is null because jokeService is static, and setAccessible lets the private
        // field be written.
        service.set(null, null);
    }

    /** The text of the app's one posted notification, once it differs from before (the answer arrives on OkHttp's thread). */
    private String posted(String before) throws InterruptedException {
        // Polls every 20 ms for at most 10 seconds; the sleep is the loop's update step, so each
        // pass idles, checks and then waits, and an answer arriving after about 300 ms is seen on
        // roughly the fifteenth pass.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs pending main-thread work so callbacks queued from the network thread can post
            // their notification.
            Host.idle();
            List<Notification> all = shadowOf(manager).getAllNotifications();
            // Only the first notification is read; a missing EXTRA_TEXT gives null, which counts
            // as nothing posted yet.
            CharSequence text = all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
            // Comparing with before skips over the question that is still showing; when before is
            // null, any text counts.
            if (text != null && !text.toString().equals(before)) {
                // Handing the notification to Host is what creates or updates the head that the
                // assertions read.
                host.post(FLYCHAT, all.get(0));
                return text.toString();
            }
        }
        throw new AssertionError("no notification posted");
    }

    /** Clicks Intro's try button and shows the demo chat's head. */
    private String tryIt() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the button exists and
        // can be clicked.
        Robolectric.buildActivity(Intro.class).setup().get().findViewById(R.id.test).performClick();
        return posted(null);
    }

    /** Replies in the demo chat's head and returns the answer, as the head shows it. */
    private String reply(String question, String text) throws InterruptedException {
        // The demo has one conversation, so its tab is at index 0.
        ConversationView tab = host.tabs(FLYCHAT).get(0);
        ((Input) tab.findViewById(R.id.input)).setText(text);
        tab.findViewById(R.id.send).performClick();
        String answer = posted(question);
        // The tab must then list question, reply and answer in that order, each with an empty
        // sender before the bar.
        assertEquals(Arrays.asList("Flychat: |" + question + ", |" + text + ", |" + answer), host.show(FLYCHAT));
        return answer;
    }

    @Test
    public void theTryButtonShowsTheDemoChatAsAHead() throws Exception {
        String question = tryIt();
        assertEquals(app.getString(R.string.intro_demo_message), question);
        assertEquals(Arrays.asList("Flychat: |" + question), host.show(FLYCHAT));
    }

    @Test
    public void aReplyIsAnsweredWithAJokeFromTheServerUnescaped() throws Exception {
        String answer = reply(tryIt(), "tell me one");
        // An answer taken from the bundled messages array would mean the fallback ran, so its
        // absence shows that the server's joke arrived.
        assertFalse(Arrays.asList(app.getResources().getStringArray(R.array.messages)).contains(answer));
        // (?s) lets the dot span newlines, so any HTML entity left in the text, named or numeric
        // such as &#39;, fails the test.
        assertFalse(answer, answer.matches("(?s).*&(#\\d+|\\w+);.*"));
    }

    @Test
    public void withTheServerUnreachableTheAnswerIsABundledMessage() throws Exception {
        String question = tryIt();
        // Closing after the question is shown leaves only the reply's request to find the server
        // down.
        server.close();
        String answer = reply(question, "tell me one");
        assertTrue(answer, Arrays.asList(app.getResources().getStringArray(R.array.messages)).contains(answer));
    }
}
