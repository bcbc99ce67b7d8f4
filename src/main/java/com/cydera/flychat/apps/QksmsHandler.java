/*
 * Filters notifications from the package returned by getPackageName and, for those kept, shows one
 * chat head under an id taken from the package name's hash code. getConversation and
 * getNotificationTag both come from the notification title, and the tag falls back to the package
 * name alone when there is no title. QksmsCollector records incoming messages in a map keyed by
 * content, taking the inbox lines when the notification has them and the single text otherwise.
 * Replies go in as read outbox entries keyed by timestamp.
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

public class QksmsHandler extends AppHandler {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_qksms);
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean shouldSkip(Context context, NotificationData data) {
        // Skipped (no head) when there is no free-form input, or when the conversation is blocked
        // in settings.
        return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
    }

    @Override
    public String getNotificationTag(Context context, NotificationData data) {
        // With package p and title "Ann" the tag is "p.Ann"; a notification without a title is
        // tagged just p.
        return data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString() : data.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 9;
    }

    @Override
    public String getConversation(Context context, NotificationData data) {
        return data.getTitle() != null ? data.getTitle().toString() : null;
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getPackageName() {
        return "com.moez.QKSMS";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // The data argument is not used; removal goes by the same hash-code id that showHead posts
        // under.
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new QksmsCollector();
    }

    @Override
    public void cancelNotification(Context context, NotificationData notificationData) {
        NotificationService.cancelFlycation(context, notificationData);
    }

    public static class QksmsCollector extends ConversationHolder {

        /**
         * Content keys for incoming messages, timestamp keys for replies; insertion order is kept
         * for getEntries.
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
            icon = BitmapCache.resolve(context, data);
            notification = data;
            // Holder state is overwritten on each call; a notification without a reply action
            // keeps the one from before.
            replyAction = data.getWearReplyAction() != null ? data.getWearReplyAction() : replyAction;
            // add entry
            if (data.getTitle() != null && data.getText() != null) {
                // With no inbox lines the single text becomes one entry; with lines, each non-null
                // line becomes its own entry and the text itself is not added.
                if (data.getLines() == null) {
                    if(data.getText() != null) {
                        ChatEntry msg = new ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setTitle(data.getConversation())
                                .setText(data.getText())
                                .setType(ChatEntry.EntryType.INBOX_MESSAGE);

                        if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                        }
                    }
                } else {
                    // Each line is titled with the conversation name; no sender is split out and
                    // no picture entry is made.
                    for (CharSequence line : data.getLines()) {
                        if (line != null) {
                            ChatEntry msg = new ChatEntry()
                                    .setTimestamp(data.getPostTime())
                                    .setTitle(data.getConversation())
                                    .setText(line)
                                    .setType(ChatEntry.EntryType.INBOX_MESSAGE);

                            // A re-posted inbox still holds earlier lines whose content keys are
                            // already present, so only new lines are added and earlier entries
                            // keep their read flag.
                            if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                                entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void addReply(Context context, CharSequence text) {
            ChatEntry e = new ChatEntry()
                    .setRead(true)
                    .setTimestamp(System.currentTimeMillis())
                    .setText(text)
                    .setType(ChatEntry.EntryType.OUTBOX_MESSAGE);

            // Put without a presence check, so a reply with a matching timestamp key replaces the
            // earlier one.
            entries.put(e.buildKey(ChatEntry.KeyType.TIMESTAMP), e);
        }

        @Override
        public int countUnread() {
            int unread = 0;
            for (ChatEntry e : entries.values()) {
                // Replies start read, so only incoming entries not yet marked read are counted.
                unread = !e.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        @Override
        public List<ChatEntry> getEntries() {
            // A snapshot copy of the map's values in insertion order.
            return new ArrayList<>(entries.values());
        }
    }
}
