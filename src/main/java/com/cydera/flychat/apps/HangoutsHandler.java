/*
 * Handles Hangouts notifications. shouldSkip, getConversation and getNotificationTag work from the
 * notification's title and the badge settings. HangoutsConversation turns each notification's text
 * into inbox entries, splitting it at the first double space into sender and message when one is
 * present. showHead passes the package name's hash code to FlyperService, while removeHead passes
 * the notification's package name instead.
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

public class HangoutsHandler extends AppRegistry.AppHandler {
    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean shouldSkip(final Context context, NotificationData source) {
        // Skips a notification when it has no Wear free-form reply input, or when its conversation
        // is blocked in the badge settings.
        return !source.hasWearFreeFormInput() || getSettings(context).isBlocked(source.getConversation());
    }

    @Override
    public String getNotificationTag(final Context context, final NotificationData source) {
        // Example: title "Alice" gives the tag "com.google.android.talk.Alice", so each titled
        // conversation has its own tag; an untitled notification gets the bare package name.
        return source.getTitle() != null ? source.getPackageName() + "." + source.getTitle().toString() : source.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public String getConversation(final Context context, final NotificationData source) {
        // The title is the conversation name; null when the notification has no title.
        return source.getTitle() != null ? source.getTitle().toString() : null;
    }

    @Override
    public void showHead(final Context context, final NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_hangouts);
    }

    @Override
    public String getPackageName() {
        return "com.google.android.talk";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        FlyperService.startRemovePackage(context, FlyperService.class, data.getPackageName());
    }

    @Override
    public ConversationHolder createConversation() {
        return new HangoutsConversation();
    }

    @Override
    public void cancelNotification(final Context context, final NotificationData source) {
        // Passes only the package name, not the notification, to the cancel call.
        NotificationService.cancelPackage(context, source.getPackageName());
    }

    public static class HangoutsConversation extends ConversationHolder {

        /**
         * Incoming entries are keyed by CONTENT, so a notification repeated unchanged adds
         * nothing, and replies by TIMESTAMP. The map's insertion order is the order getEntries
         * returns.
         */
        private LinkedHashMap<String, ChatEntry> entries = new LinkedHashMap<>();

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
            // Icon and notification are replaced each time, but the reply action is kept from
            // earlier when the new notification carries none.
            this.replyAction = source.getWearReplyAction() != null ? source.getWearReplyAction() : replyAction;

            if (source.getText() != null) {
                String senderName;

                // Example: "Alice  hi" (two spaces) gives sender "Alice" and hasSender true; text
                // without a double space takes the source's conversation as sender. Text such as
                // "Alice  " splits to one part, so the sender is "Alice" but the message stays the
                // whole text.
                if (source.getText().toString().contains("  ")) {
                    senderName = source.getText().toString().split("  ")[0];
                } else {
                    senderName = source.getConversation();
                }

                // Strip sender from message
                CharSequence message = source.getText().toString().contains("  ") && source.getText().toString().split("  ").length >= 2 ? source.getText().toString().split("  ", 2)[1] : source.getText();

                // An image entry is added before the text entry and carries no text, so its key
                // depends on type and sender title only.
                if (source.getPicture() != null) {
                    final AppRegistry.ChatEntry msg = new AppRegistry.ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(senderName).setType(ChatEntry.EntryType.INBOX_IMAGE).setHasSender(source.getText().toString().contains("  "));

                    if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }
                }

                final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(senderName).setText(message).setType(ChatEntry.EntryType.INBOX_MESSAGE).setHasSender(source.getText().toString().contains("  "));

                if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                }
            }
        }

        @Override
        public void addReply(final Context context, CharSequence text) {
            // Replies start read, so they never count as unread.
            final ChatEntry msg = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(ChatEntry.EntryType.OUTBOX_MESSAGE);
            entries.put(msg.buildKey(KeyType.TIMESTAMP), msg);
        }

        @Override
        public int countUnread() {
            // Counts entries not yet read; markAllRead brings the count to zero.
            int unread = 0;
            for (ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        public List<ChatEntry> getEntries() {
            // Returns a new list, so changing it does not touch the map.
            return new ArrayList<>(entries.values());
        }

    }
}
