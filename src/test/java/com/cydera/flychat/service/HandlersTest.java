/*
 * Posts notifications shaped like each supported package's own, built with Host's message,
 * picture, inbox and builder helpers, and checks host.show's rendering for that package. Each test
 * covers one handler: how it takes the conversation name from the title, where it splits sender
 * from text, which notifications it ignores and how it treats reposts. Entries appear in each tab
 * in the order they were posted, and a picture post adds a "<picture>" entry before its text.
 */
package com.cydera.flychat.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each supported app's notification, posted the way that app posts it, becomes a head whose
 * conversations, senders and texts follow that handler's rules. A tab reads "conversation:
 * sender|text, ..."; the sender shows only where the handler found one.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    /**
     * JUnit creates a new instance for each test, so no heads or tabs carry over between tests.
     */
    private final Host host = new Host();

    @Test
    public void allo() {
        String pkg = "com.google.android.apps.fireball";
        // The picture entry and the text both take the sender split off at ": ".
        host.post(pkg, host.picture("Family", "Ann: look"));
        // The title names the conversation, while the sender comes from the text, here "hey".
        host.post(pkg, host.message("Bob", "hey: you"));
        assertEquals(Arrays.asList("Family: Ann|<picture>, Ann|look", "Bob: hey|you"), host.show(pkg));
    }

    @Test
    public void ownAppKeepsEveryRepeat() {
        String pkg = "com.cydera.flychat";
        host.post(pkg, host.message("Flychat", "joke"));
        // The identical repost is kept as a second entry, unlike the repost handling of other
        // packages.
        host.post(pkg, host.message("Flychat", "joke"));
        // Without a reply action it is not shown
        host.post(pkg, new Notification.Builder(host.app).setSmallIcon(1).setContentTitle("Flychat").setContentText("hidden").build());
        // The sender part stays empty although the title is "Flychat".
        assertEquals(Arrays.asList("Flychat: |joke, |joke"), host.show(pkg));
    }

    @Test
    public void messengerSplitsTheSenderOffTheText() {
        String pkg = "com.facebook.orca";
        host.post(pkg, host.picture("Friends", "Ann: hi"));
        host.post(pkg, host.message("Friends", "Ann: hi"));
        // Only the first ": " splits, so "at: 5" stays whole.
        host.post(pkg, host.message("Friends", "Ann: at: 5"));
        // A text without ": " has no sender.
        host.post(pkg, host.message("Bob", "plain"));
        assertEquals(Arrays.asList("Friends: Ann|<picture>, Ann|hi, Ann|at: 5", "Bob: |plain"), host.show(pkg));
    }

    @Test
    public void hangoutsSplitsOnTwoSpaces() {
        String pkg = "com.google.android.talk";
        // Two spaces separate sender from text. Only the first pair splits, so "ok.  bye" keeps
        // its inner double space.
        host.post(pkg, host.message("Team", "Bob  hello"));
        // A single space does not split, so the sender is empty.
        host.post(pkg, host.message("Team", "no sender"));
        host.post(pkg, host.message("Team", "Bob  ok.  bye"));
        assertEquals(Arrays.asList("Team: Bob|hello, |no sender, Bob|ok.  bye"), host.show(pkg));
    }

    @Test
    public void kakaoTalkSplitsOnTwoSpacesAndShowsARepostOnce() {
        String pkg = "com.kakao.talk";
        host.post(pkg, host.message("Kim", "Kim  hey"));
        // The identical repost adds nothing.
        host.post(pkg, host.message("Kim", "Kim  hey"));
        host.post(pkg, host.message("Kim", "Kim  ok.  bye"));
        assertEquals(Arrays.asList("Kim: Kim|hey, Kim|ok.  bye"), host.show(pkg));
    }

    @Test
    public void lineTakesTheSenderFromTheTitle() {
        String pkg = "jp.naver.line.android";
        // The title splits at " - ": sender Ann before it, conversation Friends after it.
        host.post(pkg, host.message("Ann - Friends", "hi"));
        // With nothing after " - ", the whole title stays the conversation name, while Ann is
        // still the sender.
        host.post(pkg, host.message("Ann - ", "alone"));
        // The app's own summary, titled LINE, is not shown
        host.post(pkg, host.message("LINE", "2 new messages"));
        assertEquals(Arrays.asList("Friends: Ann|hi", "Ann - : Ann|alone"), host.show(pkg));
    }

    @Test
    public void googleMessagesShowsTheWholeText() {
        String pkg = "com.google.android.apps.messaging";
        // Nothing is split: the text stays "Mum: a photo" and the picture entry has an empty
        // sender.
        host.post(pkg, host.picture("Mum", "Mum: a photo"));
        assertEquals(Arrays.asList("Mum: |<picture>, |Mum: a photo"), host.show(pkg));
    }

    @Test
    public void telegramPlusDropsCountsAndSplitsLines() {
        String pkg = "org.telegram.plus";
        // " (3 messages)" is dropped from the title. The text splits on newlines, the empty line
        // from "\n\n" yields no entry, and each line splits at ": ".
        host.post(pkg, host.message("Group (3 messages)", "Ann: hi\n\nBob: yo\nno sender"));
        assertEquals(Arrays.asList("Group: Ann|hi, Bob|yo, |no sender"), host.show(pkg));
    }

    @Test
    public void qksmsMakesAMessageOfEachInboxLine() {
        String pkg = "com.moez.QKSMS";
        // Each inbox line becomes an entry without a sender, and the summary text "2 messages" is
        // not shown.
        host.post(pkg, host.inbox("Ann", "2 messages", "first", "second"));
        host.post(pkg, host.message("Bob", "single"));
        assertEquals(Arrays.asList("Ann: |first, |second", "Bob: |single"), host.show(pkg));
    }

    @Test
    public void skypeSplitsEachLineOnTwoSpaces() {
        String pkg = "com.skype.raider";
        host.post(pkg, host.inbox("Chat", "2 messages", "Ann  hi", "plain"));
        // Re-posted with its earlier lines and a new one
        host.post(pkg, host.inbox("Chat", "3 messages", "Ann  hi", "plain", "Ann  ok.  bye"));
        // The picture post also splits on two spaces, giving Bob as the sender of both entries.
        host.post(pkg, host.picture("Bob", "Bob  look"));
        assertEquals(Arrays.asList("Chat: Ann|hi, |plain, Ann|ok.  bye", "Bob: Bob|<picture>, Bob|look"), host.show(pkg));
    }

    @Test
    public void slackDropsTheCountAndGivesSendersTheirPicture() {
        String pkg = "com.Slack";
        host.post(pkg, host.message("general (3)", "Ann: hi"));
        // Trailing counts in parentheses are dropped, so "general (3)" and "general (4)" share one
        // tab.
        host.post(pkg, host.message("general (4)", "topic"));
        assertEquals(Arrays.asList("general: Ann|hi, |topic"), host.show(pkg));
        // Entry 0, Ann's message, must carry an icon.
        assertNotNull(host.tabs(pkg).get(0).getChat().getEntries().get(0).getIcon());
    }

    @Test
    public void telegramDropsCountsAndSplitsLines() {
        String pkg = "org.telegram.messenger";
        // Both parenthesized groups in "Chat (2) (x)" are dropped, so the later "Chat" post merges
        // into the same tab.
        host.post(pkg, host.message("Chat (2) (x)", "Ann: hi\n\nBob: yo"));
        host.post(pkg, host.picture("Chat", "Ann: look"));
        assertEquals(Arrays.asList("Chat: Ann|hi, Bob|yo, Ann|<picture>, Ann|look"), host.show(pkg));
    }

    @Test
    public void textraStripsTheTimeFromEachLine() {
        String pkg = "com.textra";
        // A leading time, with or without AM/PM, is removed; "5:30 PM" at the end of a line stays.
        host.post(pkg, host.inbox("Ann", "4 messages", "9:05 PM Hello", "14:30 Hi", "Plain", "Meet at 5:30 PM"));
        assertEquals(Arrays.asList("Ann: |Hello, |Hi, |Plain, |Meet at 5:30 PM"), host.show(pkg));
    }

    @Test
    public void threemaSplitsTheSenderAndShowsARepostOnce() {
        String pkg = "ch.threema.app";
        host.post(pkg, host.message("Team", "Ann: hi"));
        host.post(pkg, host.message("Team", "Ann: hi"));
        // A title with no text adds nothing
        host.post(pkg, host.builder("Team", null).build());
        assertEquals(Arrays.asList("Team: Ann|hi"), host.show(pkg));
    }

    @Test
    public void twitterSplitsTheSender() {
        String pkg = "com.twitter.android";
        host.post(pkg, host.picture("Direct", "Ann: look"));
        host.post(pkg, host.message("Direct", "plain"));
        assertEquals(Arrays.asList("Direct: Ann|<picture>, Ann|look, |plain"), host.show(pkg));
    }

    @Test
    public void whatsAppNamesGroupsAfterTheAtSign() {
        String pkg = "com.whatsapp";
        // The title splits at " @ ": sender Sam before it, conversation Family after it.
        host.post(pkg, host.message("Sam @ Family", "hi"));
        host.post(pkg, host.message("Ann", "Ann: yo"));
        // Below version 451583 its summary, which has no reply action, is not shown
        host.post(pkg, new Notification.Builder(host.app).setSmallIcon(1).setContentTitle("WhatsApp").setContentText("2 messages").setStyle(new Notification.InboxStyle().addLine("Ann: a")).build());
        assertEquals(Arrays.asList("Family: Sam|hi", "Ann: Ann|yo"), host.show(pkg));
    }

    @Test
    public void newerWhatsAppSplitsItsSummaryIntoConversations() {
        String pkg = "com.whatsapp";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 451583;
        // Installing this PackageInfo in the shadow PackageManager is what the handler's version
        // check reads.
        shadowOf(host.app.getPackageManager()).installPackage(info);

        // Its summary, reply action or not, becomes one conversation per sender line, with the
        // summary's content intent; a line without a sender is skipped
        host.post(pkg, new Notification.Builder(host.app).setSmallIcon(1).setContentTitle("WhatsApp").setContentText("3 messages")
                .setContentIntent(PendingIntent.getActivity(host.app, 0, new Intent("open"), 0))
                .setStyle(new Notification.InboxStyle().addLine("Ann: hi").addLine("2 new").addLine("Bob: yo")).build());
        // The "2 new" line is skipped, and each sender line becomes its own conversation named
        // after the sender, holding the text without a sender.
        assertEquals(Arrays.asList("Ann: |hi", "Bob: |yo"), host.show(pkg));
        // Index 1 is Bob's tab, the second conversation created from the summary.
        assertNotNull(host.tabs(pkg).get(1).getFlycation().getContentIntent());

        // A group's title drops its count, and a name of three letters or more after ": " is the sender
        host.post(pkg, host.message("Family (2 messages): Sam", "hi"));
        assertEquals("Family: |hi", host.show(pkg).get(2));
        // show() renders an empty sender part here, while the entry's title still holds Sam.
        assertEquals("Sam", host.tabs(pkg).get(2).getChat().getEntries().get(0).getTitle());
    }
}
