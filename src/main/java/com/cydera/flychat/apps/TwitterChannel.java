/*
 * Supplies the Twitter handler's fixed settings, maps a notification to a conversation name and
 * tag, decides which notifications are skipped, and shows and removes heads. Each conversation is
 * a TwitterInbox, which takes notifications through addNotification and sent replies through
 * addReply. The inbox keeps its entries in a LinkedHashMap, so getEntries lists them in insertion
 * order. Incoming entries are keyed by content and stored once, while replies are keyed by
 * timestamp.
 */
package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.apps.AppRegistry.ConversationHolder;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Off by default and supports grouping. The hashCode of the literal package string is the head id
 * in both showHead and removeHead.
 */
public class TwitterChannel extends AppRegistry.AppHandler {

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 7;
    }

    @Override
    public String getPackageName() {
        return "com.twitter.android";
    }

    @Override
    public String getLabel(final Context context) {
        return context.getString(R.string.flychats_twitter);
    }

    /**
     * The whole title is the conversation name; a notification without a title has no conversation
     * (null).
     */
    @Override
    public String getConversation(Context context, NotificationData notification) {
        return (notification.getTitle() != null)
                ? notification.getTitle().toString()
                : null;
    }

    /**
     * Title "Alice" gives "com.twitter.android.Alice"; with no title the tag is the bare package
     * name, so all untitled notifications share one tag.
     */
    @Override
    public String getNotificationTag(Context context, NotificationData notification) {
        return (notification.getTitle() != null)
                ? notification.getPackageName() + "." + notification.getTitle().toString()
                : notification.getPackageName();
    }

    /**
     * Passes this notification's data to NotificationService.cancelFlycation rather than only its
     * package name.
     */
    @Override
    public void cancelNotification(Context context, NotificationData data) {
        NotificationService.cancelFlycation(
                context, data);
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        // The id here must match the one in removeHead, or removeHead would not remove what this
        // call showed.
        FlyperService.startNotification(
                context, FlyperService.class, "com.twitter.android".hashCode(), data);
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Removes by the same package-name hash id that showHead shows with.
        FlyperService.startRemoveById(
                context, FlyperService.class, "com.twitter.android".hashCode());
    }

    @Override
    public boolean shouldSkip(Context context, NotificationData notification) {
        // A notification without wear free-form input is always skipped. One with it is skipped
        // only when its conversation is blocked in settings.
        return !notification.hasWearFreeFormInput()
                || getSettings(context).isBlocked(notification.getConversation());
    }

    @Override
    public ConversationHolder createConversation() {
        return new TwitterInbox();
    }

    public static class TwitterInbox extends ConversationHolder {

        /**
         * Insertion-ordered map from entry key to entry; incoming entries use content keys and
         * replies use timestamp keys.
         */
        private LinkedHashMap<String, ChatEntry> entries = new LinkedHashMap<>();

        @Override
        public List<ChatEntry> getEntries() {
            // Returns a new list on each call, so changing the list leaves the map alone.
            return new ArrayList<>(entries.values());
        }

        @Override
        public int countUnread() {
            // Replies are created already read, so only incoming entries not yet marked read add
            // to the count; an empty inbox gives 0.
            int unread = 0;

            for (final ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }

            return unread;
        }

        @Override
        public void addReply(final Context context, final CharSequence reply) {
            // Marked read at creation and stamped with the current time, not with a notification's
            // post time.
            final ChatEntry entry = new ChatEntry()
                    .setRead(true)
                    .setTimestamp(System.currentTimeMillis())
                    .setText(reply)
                    .setType(ChatEntry.EntryType.OUTBOX_MESSAGE);

            entries.put(entry.buildKey(ChatEntry.KeyType.TIMESTAMP), entry);
        }

        @Override
        public void addNotification(final Context context, final NotificationData notification) {
            // Icon, notification and reply action change on every call, even when the text is null
            // and no entry is added; a notification without a wear reply action keeps the earlier
            // one.
            icon = BitmapCache.resolve(
                    context, notification);
            this.notification = notification;
            this.replyAction = (notification.getWearReplyAction() != null)
                    ? notification.getWearReplyAction()
                    : replyAction;

            if (notification.getText() == null) {
                return;
            }

            // Text in the form "sender: message" carries its own sender
            if (notification.getText().toString().contains(": ") && notification.getText().toString().split(": ").length >= 2) {
                // For "Alice: hi: there" the title is "Alice" and the text "hi: there", since only
                // the second split is limited to two parts. Text "Alice: " splits to one part,
                // because trailing empty strings are dropped, so it takes the else branch.
                final String title = notification.getText().toString().split(": ")[0];
                final String text = notification.getText().toString().split(": ", 2)[1];

                // An attached picture adds an image entry before the text entry, so it lists
                // first.
                if (notification.getPicture() != null) {
                    final ChatEntry entry = new ChatEntry()
                            .setTimestamp(notification.getPostTime())
                            .setIcon(notification.getPicture().getBitmap())
                            .setTitle(title)
                            .setType(ChatEntry.EntryType.INBOX_IMAGE)
                            .setHasSender(true);

                    // An entry already stored under the same content key is kept, so a reposted
                    // notification adds nothing and the stored entry keeps its read state.
                    if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                    }
                }

                final ChatEntry entry = new ChatEntry()
                        .setTimestamp(notification.getPostTime())
                        .setTitle(title)
                        .setText(text)
                        .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                        .setHasSender(true);

                if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                }

            } else {
                // Without a sender prefix the conversation name becomes the title and the whole
                // text the message; these entries are not marked as having a sender.
                if (notification.getPicture() != null) {
                    final ChatEntry entry = new ChatEntry()
                            .setTimestamp(notification.getPostTime())
                            .setIcon(notification.getPicture().getBitmap())
                            .setTitle(notification.getConversation())
                            .setType(ChatEntry.EntryType.INBOX_IMAGE);

                    if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                    }
                }

                final ChatEntry entry = new ChatEntry()
                        .setTimestamp(notification.getPostTime())
                        .setTitle(notification.getConversation())
                        .setText(notification.getText())
                        .setType(ChatEntry.EntryType.INBOX_MESSAGE);

                if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                }
            }
        }

        @Override
        public void markAllRead() {
            // Sets each stored entry, incoming or reply, to read, so countUnread then returns 0.
            for (final ChatEntry entry : entries.values()) {
                entry.setRead(true);
            }
        }
    }
}
