/*
 * Drives the Flyper chat heads and their chat window the way a user would, through a Host helper
 * that posts notifications, makes heads and exposes the app, its listener and its head service.
 * Touches are dispatched as MotionEvents straight onto a head's container, and each action is
 * followed by Host.idle() or host.run() before checking. Checks read views by id, the windows the
 * app added through the window manager (toasts, popup menus, the undo bar, the popup) via
 * ShadowWindowManagerImpl, and the per-app settings. Usage events fed through inFront() stand in
 * for app switches, and the moved field keeps their times rising across calls.
 */
package com.cydera.flychat.flyper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;

import com.cydera.flychat.R;
import com.cydera.flychat.service.Host;
import com.cydera.flychat.settings.Settings;
import com.cydera.flychat.view.ConversationView;
import com.cydera.overlay.FloatingWindow;
import com.cydera.ui.Image;
import com.cydera.ui.Input;
import com.cydera.ui.Text;
import com.cydera.ui.emoji.Emoji;
import com.cydera.ui.widget.Emojis;
import com.cydera.ui.widget.Tabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The chat window of a head, driven by touches as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WindowTest {

    /**
     * Two messenger packages, so per-app behaviour such as the remove flag can be compared between
     * heads.
     */
    private static final String MESSENGER = "com.facebook.orca";

    private static final String HANGOUTS = "com.google.android.talk";

    private final Host host = new Host();

    /**
     * Time base for the usage events, a minute in the past; inFront adds a second before each
     * event, so each one is later than the one before.
     */
    private long moved = System.currentTimeMillis() - 60000;

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single pointer whose down time and event time are both now; x and y are taken in the
        // view's own coordinates, since the event goes straight to that view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }

    /** Presses the middle of the window, moves through the points, lifts, and lets springs settle. */
    private static void gesture(FloatingWindow window, int... points) {
        // Starts at the window's centre in the same coordinates as getPosX and getPosY; with no
        // points the gesture is a tap.
        int x = window.getPosX() + window.getWidth() / 2;
        int y = window.getPosY() + window.getHeight() / 2;
        touch(window.getContainer(), MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < points.length; i += 2) {
            // Points come in x,y pairs, and x and y keep the last pair so that the lift happens
            // where the finger stopped.
            touch(window.getContainer(), MotionEvent.ACTION_MOVE, x = points[i], y = points[i + 1]);
        }
        touch(window.getContainer(), MotionEvent.ACTION_UP, x, y);
        Host.idle();
    }

    private FlyperWindowView window() {
        // For a Messenger head, the vertical dock is the chat window.
        return (FlyperWindowView) host.head(MESSENGER).getVerticalDock();
    }

    @Test
    public void tappingTheHeadOpensTheWindowAtTheCornerWithATabPerConversationAndTappingAgainReturnsIt() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        host.post(MESSENGER, host.message("Bob", "Bob: yo"));
        FlyperHeadView head = host.head(MESSENGER);
        Text badge = (Text) head.findChildView(R.id.badge);
        // Two unread conversations make the badge read 2.
        assertEquals("2", badge.getText().toString());
        int x = head.getPosX();
        int y = head.getPosY();

        gesture(head);
        assertTrue(window().isExpanded());
        assertEquals(0, head.getPosY());
        // When opened, the head goes to the top, at the left edge or at the right edge (screen
        // width minus head width).
        assertTrue(head.getPosX() == 0 || head.getPosX() == FloatingWindow.ScreenUtils.getScreenWidth(host.app) - head.getWidth());
        TabLayout tabs = (TabLayout) window().findChildView(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Ann", tabs.getTabAt(0).getText().toString());
        assertEquals("Bob", tabs.getTabAt(1).getText().toString());
        assertEquals(0, window().getCurrentView().getChat().countUnread());
        // Opening the window reads only the first tab, so the badge drops to 1 and the unread
        // counts of both tabs add up to 0 + 1.
        assertEquals("only the shown tab is read", "1 1", badge.getText() + " " + (window().getViews().get(0).getChat().countUnread() + window().getViews().get(1).getChat().countUnread()));

        gesture(head);
        assertTrue(window().isCollapsed());
        // Closing the window puts the head back where it was before.
        assertEquals(x, head.getPosX());
        assertEquals(y, head.getPosY());
    }

    @Test
    public void messagesShowInOrderUnderTimeHeadersWithSenderAvatarAndPicture() {
        long now = System.currentTimeMillis();
        // The two messages are five minutes apart, so each gets its own time header.
        post(now - 300000, host.message("Ann", "Ann: hi"));
        post(now, host.picture("Ann", "Ann: look"));
        gesture(host.head(MESSENGER));

        RecyclerView recycler = (RecyclerView) window().getCurrentView().findViewById(R.id.recycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds every adapter position itself, so each row is checked whether or
            // not the recycler has laid it out.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            Text from = (Text) row.findViewById(R.id.from);
            Text text = (Text) row.findViewById(R.id.text);
            Image image = (Image) row.findViewById(R.id.image);
            Image picture = (Image) row.findViewById(R.id.picture);
            // Each row is encoded as visible sender|text, plus a marker for an avatar drawable and
            // one for a picture drawable, so a time header comes out as "|time".
            rows.add((from != null && from.getVisibility() == View.VISIBLE ? from.getText() : "")
                    + "|" + (text != null ? text.getText() : "")
                    + (image != null && image.getDrawable() != null ? "|avatar" : "")
                    + (picture != null && picture.getDrawable() != null ? "|picture" : ""));
        }
        java.text.DateFormat time = DateFormat.getTimeFormat(host.app);
        // The picture message gives two rows after its header: one with only the avatar and the
        // picture, then its text row with sender and avatar.
        assertEquals(Arrays.asList("|" + time.format(now - 300000), "Ann|hi|avatar",
                "|" + time.format(now), "||avatar|picture", "Ann|look|avatar"), rows);
    }

    @Test
    public void aFailedReplySaysSoAndKeepsTheText() {
        // The engine's test sends a reply; here the app has withdrawn its reply action
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        gesture(host.head(MESSENGER));
        // A PendingIntent equal to this one (same action, request code 0) is cancelled along with
        // it, so a send through it then fails.
        PendingIntent.getBroadcast(host.app, 0, new Intent("reply"), 0).cancel();
        ConversationView tab = window().getCurrentView();
        ((Input) tab.findViewById(R.id.input)).setText("hello");
        tab.findViewById(R.id.send).performClick();

        assertEquals(host.app.getString(R.string.status_error), toast());
        assertEquals("hello", ((Input) tab.findViewById(R.id.input)).getText().toString());
        // The conversation still holds only the incoming message, because no reply was added.
        assertEquals(Arrays.asList("Ann: Ann|hi"), host.show(MESSENGER));
    }

    @Test
    public void theEmojiKeyboardAndPasteFillTheInput() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        gesture(host.head(MESSENGER));
        ConversationView tab = window().getCurrentView();
        Input input = (Input) tab.findViewById(R.id.input);

        tab.findViewById(R.id.emoji).performClick();
        Host.idle();
        Emojis emojis = (Emojis) tab.findViewById(R.id.emojis);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        ViewPager pager = (ViewPager) emojis.findViewById(com.cydera.ui.R.id.pager);
        GridView grid = (GridView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // Item 0 of the first page is the first people emoji; the space key then appends " " and
        // backspace removes that one character.
        grid.performItemClick(null, 0, 0);
        assertEquals(Emoji.people[0].getText(), input.getText().toString());
        emojis.findViewById(com.cydera.ui.R.id.space).performClick();
        assertEquals(Emoji.people[0].getText() + " ", input.getText().toString());
        emojis.findViewById(com.cydera.ui.R.id.backspace).performClick();
        assertEquals(Emoji.people[0].getText(), input.getText().toString());

        // A category tab turns the pages; the keyboard key hides the emojis
        ((Tabs) emojis.findViewById(com.cydera.ui.R.id.tabs)).getTabAt(4).select();
        // Selecting category tab 4 moves the pager to page 4.
        Host.idle();
        assertEquals(4, pager.getCurrentItem());
        emojis.findViewById(com.cydera.ui.R.id.keyboard_left).performClick();
        assertEquals(View.GONE, emojis.getVisibility());

        ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", " copied"));
        // The clip starts with a space, so pasting after the emoji gives emoji + " copied". The
        // long press opens a popup menu whose first item pastes.
        assertTrue(input.performLongClick());
        ListView list = popupList();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Host.idle();
        assertEquals(Emoji.people[0].getText() + " copied", input.getText().toString());
        assertFalse("the menu closes on a pick", list.isAttachedToWindow());
    }

    @Test
    public void theOverflowBlocksAndClosesTheTabWithUndoAndLaunchOpensTheApp() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        host.post(MESSENGER, host.message("Bob", "Bob: yo"));
        gesture(host.head(MESSENGER));
        // The conversation shown when the window opens is the one the overflow's first item will
        // block.
        String blocked = window().getCurrentView().getConversation();

        window().findChildView(R.id.overflow).performClick();
        ListView list = popupList();
        // The first overflow item blocks the shown conversation: afterwards it is blocked and its
        // tab is gone, leaving one page and one tab.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Host.idle();
        Settings.BadgeSettings settings = new Settings.BadgeSettings(host.app, MESSENGER);
        assertTrue(settings.isBlocked(blocked));
        assertEquals(1, window().getViews().size());
        assertEquals(1, ((TabLayout) window().findChildView(R.id.tabs)).getTabCount());
        // The undo bar is the last window added. It does not take focus, and its text is
        // status_blocked with "$" replaced by the conversation.
        View undo = lastWindow();
        assertTrue(notFocusable(undo));
        assertEquals(host.app.getString(R.string.status_blocked).replace("$", blocked), ((Text) undo.findViewById(R.id.text)).getText().toString());
        undo.findViewById(R.id.action).performClick();
        assertFalse(settings.isBlocked(blocked));

        ((Toolbar) window().findChildView(R.id.toolbar)).getMenu().performIdentifierAction(R.id.launch, 0);
        Host.idle();
        // The toolbar's launch item starts an activity with the action "open" and collapses the
        // window.
        assertEquals("open", shadowOf(host.app).getNextStartedActivity().getAction());
        assertTrue(window().isCollapsed());
    }

    @Test
    public void aHeadDroppedOnTheTrashClosesAndCancelsTheOriginalWithRemoveOn() {
        new Settings.BadgeSettings(host.app, HANGOUTS).setRemove(true);
        for (String pkg : new String[] {MESSENGER, HANGOUTS}) {
            Notification message = host.message("Ann", "Ann: hi");
            // The notification is also registered as active with the listener's shadow, so a
            // cancel shows up later in getActiveNotifications().
            shadowOf(host.listener.get()).addActiveNotification(host.sbn(pkg, 1, message));
            host.post(pkg, message);
            FlyperHeadView head = host.head(pkg);

            // Dragged down to the trash at the bottom middle, with time for its pull between moves
            touch(head.getContainer(), MotionEvent.ACTION_DOWN, head.getPosX() + 28, head.getPosY() + 28);
            // The press lands 28 px inside the head's top-left corner, and the two moves go
            // through (160, 300) to (160, 410), with the main looper run between them.
            touch(head.getContainer(), MotionEvent.ACTION_MOVE, 160, 300);
            Host.idle();
            touch(head.getContainer(), MotionEvent.ACTION_MOVE, 160, 410);
            Host.idle();
            touch(head.getContainer(), MotionEvent.ACTION_UP, 160, 410);
            host.run();
            assertNull(host.head(pkg));
        }
        // Only Hangouts, with its REMOVE flag, lost its notification
        StatusBarNotification[] active = host.listener.get().getActiveNotifications();
        // Of the two notifications registered, only Messenger's is still active.
        assertEquals(1, active.length);
        assertEquals(MESSENGER, active[0].getPackageName());
    }

    @Test
    public void autoCloseWaitsWhileLockedAndThenClosesEvenAnOpenWindow() {
        // The engine's test turns auto-close on for a head that shows; here it is on from the start
        new Settings.ChatSettings(host.app).setAutoClose(true);
        // With auto-close on from the start, opening the window is enough to set it up for this
        // test.
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        gesture(host.head(MESSENGER));
        KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode stands for a locked keyguard, so coming back to Messenger while
        // locked leaves the window open.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        inFront(MESSENGER);
        assertTrue(window().isExpanded());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Once unlocked, a move to the launcher and then back to Messenger closes the head, even
        // though its window is open.
        inFront("com.android.launcher");
        inFront(MESSENGER);
        assertNull(host.head(MESSENGER));
    }

    @Test
    public void theServicesOwnNotificationClosesEveryHead() throws Exception {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        host.post(HANGOUTS, host.message("Bob", "yo"));
        gesture(host.head(MESSENGER));
        assertNotNull(host.head(HANGOUTS));

        // The head service's foreground notification; sending its content intent closes both
        // heads. send() can throw, hence the throws clause.
        Notification own = shadowOf(host.heads.get()).getLastForegroundNotification();
        own.contentIntent.send();
        host.run();
        assertNull(host.head(MESSENGER));
        assertNull(host.head(HANGOUTS));
    }

    @Test
    public void aNewMessageWithTheWindowClosedShowsThePopupWhichOpensTheWindow() {
        host.post(MESSENGER, host.message("Ann", "Ann: hi"));
        host.post(MESSENGER, host.message("Ann", "Ann: there"));
        // A second message while the window is closed shows the popup with the latest text.
        assertEquals("|there", host.popup());

        View popup = windowWith(R.id.from);
        // The tap at (1, 1) is in the popup's own coordinates; it opens the window and hides the
        // popup.
        touch(popup, MotionEvent.ACTION_DOWN, 1, 1);
        touch(popup, MotionEvent.ACTION_UP, 1, 1);
        Host.idle();
        assertTrue(window().isExpanded());
        assertEquals(View.GONE, popup.getVisibility());
    }

    private void post(long postTime, Notification notification) {
        // Builds the notification with id 1, no tag, this process's uid and user, and the given
        // post time, and hands it to the listener directly so the test sets its timestamp.
        host.listener.get().onNotificationPosted(new StatusBarNotification(MESSENGER, MESSENGER, 1, null, Process.myUid(), 0, 0, notification, Process.myUserHandle(), postTime));
        host.run();
    }

    /** Moves the app to the front a second after the last one, and lets the monitor poll. */
    private void inFront(String pkg) {
        UsageStatsManager usage = (UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE);
        // moved is raised before use, so each call records a time one second after the previous
        // call.
        shadowOf(usage).addEvent(pkg, moved += 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        Host.idle();
    }

    private List<View> windowViews() {
        // The views the app added through the window manager, in the order they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(host.app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The shown window that holds the view of the given id. */
    private View windowWith(int id) {
        // Only a visible window counts, so a hidden popup that still holds the id is passed over;
        // if none matches, the result is null.
        for (View view : windowViews()) {
            if (view.findViewById(id) != null && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    private View lastWindow() {
        List<View> views = windowViews();
        // The last window added, where a toast, the undo bar or a popup menu appears; an empty
        // list throws here.
        return views.get(views.size() - 1);
    }

    private String toast() {
        assertTrue(notFocusable(lastWindow()));
        // A toast must not take focus; its message is read from its text view.
        return ((Text) lastWindow().findViewById(R.id.text)).getText().toString();
    }

    /** A toast leaves the focus where it was, so typing goes on in the window. */
    private static boolean notFocusable(View window) {
        // Tests the FLAG_NOT_FOCUSABLE bit in the window's layout flags.
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0;
    }

    /** The list of the popup menu last shown. */
    private ListView popupList() {
        // Runs pending work first so that the popup window is added.
        Host.idle();
        View list = lastWindow();
        while (!(list instanceof ListView)) {
            // Descends through first children until it reaches a ListView; a view that is not a
            // ViewGroup on that path would make the cast fail.
            list = ((ViewGroup) list).getChildAt(0);
        }
        return (ListView) list;
    }
}
