/*
 * Handles Facebook Messenger notifications, off by default. The title names the conversation and
 * tag. MessengerConversation splits the text at the first ": ", so a line like "Bob: hi" is
 * recorded with sender "Bob" and message "hi". cancelNotification hands the whole notification to
 * cancelFlycation, while the Hangouts, KakaoTalk and LINE handlers cancel by package name.
 */
package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.apps.AppRegistry.ChatEntry.KeyType;
import com.cydera.flychat.apps.AppRegistry.ConversationHolder;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MessengerHandler extends AppRegistry.AppHandler {
    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean shouldSkip(final Context context, NotificationData source) {
        // Skips a notification when it has no Wear free-form reply input, or when its conversation
        // is blocked in the badge settings.
        return !source.hasWearFreeFormInput() || getSettings(context).isBlocked(source.getConversation());
    }

    @Override
    public String getNotificationTag(final Context context, final NotificationData source) {
        // Example: title "Bob" gives "com.facebook.orca.Bob"; with no title the tag is the bare
        // package name.
        return source.getTitle() != null ? source.getPackageName() + "." + source.getTitle().toString() : source.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        // getThemeColors passes this to getColoring, so it also picks the stored colouring.
        return 6;
    }

    @Override
    public String getConversation(final Context context, final NotificationData source) {
        // Null when there is no title.
        return source.getTitle() != null ? source.getTitle().toString() : null;
    }

    @Override
    public void showHead(final Context context, final NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_facebook);
    }

    @Override
    public String getPackageName() {
        return "com.facebook.orca";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Removes by the same hash id that showHead uses.
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new MessengerConversation();
    }

    @Override
    public void cancelNotification(final Context context, final NotificationData source) {
        // Passes the notification itself rather than its package name.
        NotificationService.cancelFlycation(context, source);
    }

    public static class MessengerConversation extends ConversationHolder {

        /**
         * Typed with CharSequence keys, but every key put here is a String from buildKey: CONTENT
         * for incoming entries so repeats are dropped, TIMESTAMP for replies.
         */
        private LinkedHashMap<CharSequence, ChatEntry> entries = new LinkedHashMap<>();

        @Override
        public void markAllRead() {
            for (ChatEntry entry : entries.values()) {
                entry.setRead(true);
            }
        }

        @Override
        public void addNotification(final Context context, final NotificationData source) {
            this.icon = BitmapCache.resolve(context, source);
            this.notification = source;
            // The reply action is kept from an earlier notification when this one carries none.
            this.replyAction = source.getWearReplyAction() != null ? source.getWearReplyAction() : replyAction;

            // Both title and text must be present for any entry to be added; the fields above are
            // updated regardless.
            if (source.getTitle() != null && source.getText() != null) {

                String senderName;

                // Example: "Bob: hi: there" gives sender "Bob" and, through split with limit 2,
                // message "hi: there". "Bob: " contains the separator but splits to one part, so
                // the sender is "Bob" and the message stays the whole text.
                if (source.getText().toString().contains(": ")) {
                    senderName = source.getText().toString().split(": ")[0];
                } else {
                    senderName = source.getConversation();
                }

                // Strip sender from message
                CharSequence message = source.getText().toString().contains(": ") && source.getText().toString().split(": ").length >= 2 ? source.getText().toString().split(": ", 2)[1] : source.getText();

                // An image entry is added first and has no text, so its key depends on type and
                // sender title alone.
                if (source.getPicture() != null) {
                    final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(senderName).setType(ChatEntry.EntryType.INBOX_IMAGE).setHasSender(source.getText().toString().contains(": "));

                    if (!entries.containsKey(msg.buildKey(KeyType.CONTENT))) {
                        entries.put(msg.buildKey(KeyType.CONTENT), msg);
                    }
                }

                final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(senderName).setText(message).setType(ChatEntry.EntryType.INBOX_MESSAGE).setHasSender(source.getText().toString().contains(": "));

                if (!entries.containsKey(msg.buildKey(KeyType.CONTENT))) {
                    entries.put(msg.buildKey(KeyType.CONTENT), msg);
                }
            }
        }

        @Override
        public void addReply(final Context context, CharSequence text) {
            // Replies start read and get TIMESTAMP keys, so the same text sent twice gives two
            // entries.
            ChatEntry msg = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(ChatEntry.EntryType.OUTBOX_MESSAGE);
            entries.put(msg.buildKey(KeyType.TIMESTAMP), msg);
        }

        @Override
        public int countUnread() {
            // Counts entries not yet read; markAllRead brings this to zero.
            int unread = 0;
            for (ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        public List<ChatEntry> getEntries() {
            // Returns a new list in insertion order.
            return new ArrayList<>(entries.values());
        }

    }
}
