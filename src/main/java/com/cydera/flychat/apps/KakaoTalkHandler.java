/*
 * Handles KakaoTalk notifications. Skipping, tag and conversation follow the title and badge
 * settings. KakaoConversation builds inbox entries from the text: with a double space it takes the
 * part before as sender and the rest as message; otherwise the source's conversation is the sender
 * and the whole text the message. showHead and removeHead both pass FlyperService the package
 * name's hash code, so both calls use the same id.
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

public class KakaoTalkHandler extends AppRegistry.AppHandler {
    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean shouldSkip(final Context context, NotificationData source) {
        // Skips a notification lacking Wear free-form reply input, or whose conversation is
        // blocked in the badge settings.
        return !source.hasWearFreeFormInput() || getSettings(context).isBlocked(source.getConversation());
    }

    @Override
    public String getNotificationTag(final Context context, final NotificationData source) {
        // Example: title "Kim" gives "com.kakao.talk.Kim"; with no title the tag is the bare
        // package name.
        return source.getTitle() != null ? source.getPackageName() + "." + source.getTitle().toString() : source.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        // getThemeColors passes this number to getColoring, so it also picks the stored colouring.
        return 14;
    }

    @Override
    public String getConversation(final Context context, final NotificationData source) {
        return source.getTitle() != null ? source.getTitle().toString() : null;
    }

    @Override
    public void showHead(final Context context, final NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_kakao);
    }

    @Override
    public String getPackageName() {
        return "com.kakao.talk";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Uses the same hash id that showHead passes, rather than the package name.
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new KakaoConversation();
    }

    @Override
    public void cancelNotification(final Context context, final NotificationData source) {
        // Passes only the package name, not the notification, to the cancel call.
        NotificationService.cancelPackage(context, source.getPackageName());
    }

    public static class KakaoConversation extends ConversationHolder {

        /**
         * Keyed by content, so a notification repeated unchanged is not added again.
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
            // Icon and notification are replaced by every call; the reply action only when the new
            // notification has one.
            this.replyAction = source.getWearReplyAction() != null ? source.getWearReplyAction() : replyAction;

            if (source.getText() != null) {
                // Requires at least two parts, so indexing [1] is safe. Example: "Kim  hey" gives
                // the sender "Kim" and the message "hey"; a later double space stays in the message.
                if (source.getText().toString().contains("  ") && source.getText().toString().split("  ").length >= 2) {
                    // Text that starts with a double space, such as "  hey", splits into an empty
                    // sender and "hey", so the entry titles are empty.
                    if (source.getPicture() != null) {
                        final ChatEntry image = new ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(source.getText().toString().split("  ")[0]).setType(ChatEntry.EntryType.INBOX_IMAGE).setHasSender(true);
                        if (!entries.containsKey(image.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(image.buildKey(ChatEntry.KeyType.CONTENT), image);
                        }
                    }

                    final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(source.getText().toString().split("  ")[0]).setText(source.getText().toString().split("  ", 2)[1]).setType(ChatEntry.EntryType.INBOX_MESSAGE).setHasSender(true);
                    if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }
                } else {
                    if (source.getPicture() != null) {
                        // The image entry has no text, so later images under the same conversation
                        // title share its key and are not added.
                        final ChatEntry image = new ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(source.getConversation()).setType(ChatEntry.EntryType.INBOX_IMAGE);
                        if (!entries.containsKey(image.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(image.buildKey(ChatEntry.KeyType.CONTENT), image);
                        }
                    }

                    final ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(source.getConversation()).setText(source.getText()).setType(ChatEntry.EntryType.INBOX_MESSAGE);
                    if (!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }

                }
            }
        }

        @Override
        public void addReply(final Context context, CharSequence text) {
            // Replies start read and are keyed by TIMESTAMP, so the same reply text sent again
            // gets a new entry.
            final ChatEntry msg = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(ChatEntry.EntryType.OUTBOX_MESSAGE);
            entries.put(msg.buildKey(ChatEntry.KeyType.TIMESTAMP), msg);
        }

        @Override
        public int countUnread() {
            // Counts unread entries; only incoming ones can be unread, since replies are created
            // read.
            int unread = 0;
            for (ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        public List<ChatEntry> getEntries() {
            // Returns a new list in insertion order; changing it leaves the map as it is.
            return new ArrayList<>(entries.values());
        }

    }
}
