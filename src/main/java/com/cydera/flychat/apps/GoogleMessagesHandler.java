/*
 * Decides which notifications from the package returned by getPackageName get a floating chat
 * head, and builds that head's conversation. shouldSkip filters the incoming notifications, and
 * the title supplies both the conversation name and the tag. showHead and removeHead start
 * FlyperService under one id, the hash code of the package name. createConversation returns a
 * GoogleMessagesCollector, which turns each notification into at most one picture entry and one
 * text entry, skipping any whose content key it already holds. It also records the user's replies
 * as read outbox entries.
 */
package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.apps.AppRegistry.AppHandler;
import com.cydera.flychat.apps.AppRegistry.ChatEntry;
import com.cydera.flychat.apps.AppRegistry.ConversationHolder;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleMessagesHandler extends AppHandler {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_messenger);
    }

    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean shouldSkip(Context context, NotificationData data) {
        // True skips the notification (no head): always for notifications without a free-form
        // (reply) input, and for those with one when the conversation is blocked in this
        // handler's settings.
        return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
    }

    @Override
    public String getNotificationTag(Context context, NotificationData data) {
        // The tag is the package name, a dot and the title, or the package name alone when there
        // is no title; with package p and title "Ann" the tag is "p.Ann".
        return data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString() : data.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 5;
    }

    @Override
    public String getConversation(Context context, NotificationData data) {
        // Null when the notification has no title; the tag is built from the same title text, so
        // the two stay in step.
        return data.getTitle() != null ? data.getTitle().toString() : null;
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        // Each notification of this app is sent under the same id, the package name's hash code,
        // so its conversations share one head id rather than having one each.
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getPackageName() {
        return "com.google.android.apps.messaging";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Removal uses the same hashCode id that showHead posts under; changing one without the
        // other leaves entries behind.
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new GoogleMessagesCollector();
    }

    @Override
    public void cancelNotification(Context context, NotificationData notificationData) {
        NotificationService.cancelPackage(context, notificationData.getPackageName());
    }

    public static class GoogleMessagesCollector extends ConversationHolder {

        /**
         * Incoming items are keyed by their content key and replies by their timestamp key;
         * insertion order is kept, so getEntries lists items in the order they were added.
         */
        private LinkedHashMap<String, ChatEntry> entries = new LinkedHashMap<>();

        @Override
        public void markAllRead() {
            for (ChatEntry e : entries.values()) {
                e.setRead(true);
            }
        }

        @Override
        public void addNotification(Context context, NotificationData data) {
            // The icon, latest notification and reply action are holder state overwritten on each
            // call; the reply action from an earlier notification is kept when this one carries
            // none.
            icon = BitmapCache.resolve(context, data);
            notification = data;
            replyAction = data.getWearReplyAction() != null ? data.getWearReplyAction() : replyAction;

            // picture
            if (data.getPicture() != null) {
                ChatEntry image = new ChatEntry()
                        .setTimestamp(data.getPostTime())
                        .setIcon(data.getPicture().getBitmap())
                        .setTitle(data.getConversation())
                        .setType(ChatEntry.EntryType.INBOX_IMAGE);

                // An item whose content key is already present is left as is, so a re-posted
                // notification adds no duplicate and an entry already marked read stays read.
                if(!entries.containsKey(image.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(image.buildKey(ChatEntry.KeyType.CONTENT), image);
                }
            }
            // text
            ChatEntry msg = new ChatEntry()
                    .setTimestamp(data.getPostTime())
                    .setTitle(data.getConversation())
                    .setText(data.getText())
                    .setType(ChatEntry.EntryType.INBOX_MESSAGE);

            if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
            }
        }

        @Override
        public void addReply(Context context, CharSequence text) {
            ChatEntry e = new ChatEntry()
                    .setRead(true)
                    .setTimestamp(System.currentTimeMillis())
                    .setText(text)
                    .setType(ChatEntry.EntryType.OUTBOX_MESSAGE);

            // Replies are put without a presence check, so a reply whose timestamp key matches an
            // existing one replaces it.
            entries.put(e.buildKey(ChatEntry.KeyType.TIMESTAMP), e);
        }

        @Override
        public int countUnread() {
            int unread = 0;
            for (ChatEntry e : entries.values()) {
                // Replies are created read, so only incoming entries not yet marked read add to
                // the count.
                unread = !e.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        @Override
        public List<ChatEntry> getEntries() {
            // A new list, so later additions to the map do not change what a caller already holds.
            return new ArrayList<>(entries.values());
        }
    }
}
