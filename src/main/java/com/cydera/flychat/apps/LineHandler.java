/*
 * Handles LINE notifications, which are off by default. Titles of the form "Sender - Group" are
 * split at " - ": the part after it names the conversation and tag, and the part before it the
 * sender of each entry. A title without " - " is used whole. Notifications titled "LINE" are
 * skipped, and LineConversation adds entries only when both title and text are present.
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

public class LineHandler extends AppRegistry.AppHandler {
    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean shouldSkip(final Context context, final NotificationData source) {
        // Also skips notifications titled "LINE", ignoring case.
        return !source.hasWearFreeFormInput() || source.getTitle() != null && source.getTitle().toString().equalsIgnoreCase("LINE") || getSettings(context).isBlocked(source.getConversation());
    }

    @Override
    public String getNotificationTag(final Context context, final NotificationData source) {
        // Example: "Ann - Family" gives "jp.naver.line.android.Family", and "A - B - C" uses "B".
        // A title like "Ann - " splits to one part and is used whole, and with no title the tag is
        // the bare package name.
        return source.getTitle() != null ? source.getTitle().toString().contains(" - ") && source.getTitle().toString().split(" - ").length >= 2 ? source.getPackageName() + "." + source.getTitle().toString().split(" - ")[1] : source.getPackageName() + "." + source.getTitle().toString() : source.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 11;
    }

    @Override
    public String getConversation(Context context, NotificationData data) {
        // Same split as the tag, without the package prefix; null when there is no title.
        return data.getTitle() != null ? data.getTitle().toString().contains(" - ") && data.getTitle().toString().split(" - ").length >= 2 ? data.getTitle().toString().split(" - ")[1] : data.getTitle().toString() : null;
    }

    @Override
    public void showHead(final Context context, final NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_line);
    }

    @Override
    public String getPackageName() {
        return "jp.naver.line.android";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Passes the same hash id that showHead uses, not the package name.
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new LineConversation();
    }

    @Override
    public void cancelNotification(final Context context, final NotificationData source) {
        // Passes only the package name, not the notification, to the cancel call.
        NotificationService.cancelPackage(context, source.getPackageName());
    }

    public static class LineConversation extends ConversationHolder {

        /**
         * CONTENT keys for incoming entries drop repeats; replies use TIMESTAMP keys. Insertion
         * order is what getEntries returns.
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
            // The reply action is kept from an earlier notification when this one has none; icon
            // and notification are always replaced.
            this.replyAction = source.getWearReplyAction() != null ? source.getWearReplyAction() : replyAction;

            // Without both a title and text nothing is added, though the fields above are still
            // updated.
            if (source.getTitle() != null && source.getText() != null) {

                final String senderName;

                if (source.getTitle().toString().contains(" - ")) {
                    String[] split = source.getTitle().toString().split(" - ");
                    // Example: "Ann - Family" gives sender "Ann" and hasSender true; without " - "
                    // the source's conversation is the sender and hasSender stays false.
                    senderName = split[0];
                } else {
                    senderName = source.getConversation();
                }

                final CharSequence message;

                if (source.getText() != null) {
                    message = source.getText();
                } else {
                    message = null;
                }

                // An image entry goes in ahead of the text entry; it has no text, so its key rests
                // on type and sender title.
                if (source.getPicture() != null) {
                    final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(senderName).setType(ChatEntry.EntryType.INBOX_IMAGE).setHasSender(source.getTitle().toString().contains(" - "));

                    if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }
                }

                final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(senderName).setText(message).setType(ChatEntry.EntryType.INBOX_MESSAGE).setHasSender(source.getTitle().toString().contains(" - "));

                if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                }
            }
        }

        @Override
        public void addReply(Context context, CharSequence text) {
            // Replies start read, so countUnread only counts incoming entries.
            final ChatEntry msg = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(ChatEntry.EntryType.OUTBOX_MESSAGE);
            entries.put(msg.buildKey(KeyType.TIMESTAMP), msg);
        }

        @Override
        public int countUnread() {
            int unread = 0;
            for (ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        public List<ChatEntry> getEntries() {
            // Returns a new list; changing it leaves the map as it is.
            return new ArrayList<>(entries.values());
        }

    }
}
