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

/**
 * Handler for notifications from com.google.android.apps.fireball (Allo). The title names the
 * conversation; in a group the text has the form "Sender: message".
 */
public class AlloHandler extends AppRegistry.AppHandler {
    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean shouldShow(final Context context, NotificationData source) {
        return !source.hasWearFreeFormInput() || getSettings(context).isBlocked(source.getConversation());
    }

    @Override
    public String getNotificationTag(final Context context, final NotificationData source) {
        return source.getTitle() != null ? source.getPackageName() + "." + source.getTitle().toString() : source.getPackageName();
    }

    @Override
    public boolean supportsGrouping() {
        return true;
    }

    @Override
    public int getSortOrder() {
        return 13;
    }

    @Override
    public String getContentText(final Context context, final NotificationData source) {
        return source.getTitle() != null ? source.getTitle().toString() : null;
    }

    @Override
    public void sendMessage(final Context context, final NotificationData data) {
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_allo);
    }

    @Override
    public String getPackageName() {
        return "com.google.android.apps.fireball";
    }

    @Override
    public void dismiss(Context context, NotificationData data) {
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new AlloConversation();
    }

    @Override
    public void showNotification(final Context context, final NotificationData source) {
        NotificationService.cancelPackage(context, source.getPackageName());
    }

    public static class AlloConversation extends ConversationHolder {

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
            this.replyAction = source.getWearReplyAction() != null ? source.getWearReplyAction() : replyAction;

            if (source.getText() != null) {
                // "Ann: hi" gives the sender "Ann" and the message "hi"; other text is the whole
                // message, under the conversation name.
                String text = source.getText().toString();
                boolean hasSender = text.contains(": ") && text.split(": ").length >= 2;
                String senderName = hasSender ? text.split(": ")[0] : source.getConversation();
                CharSequence message = hasSender ? text.substring(senderName.length() + 2) : source.getText();

                if (source.getPicture() != null) {
                    ChatEntry picture = new ChatEntry().setTimestamp(source.getPostTime()).setIcon(source.getPicture().getBitmap()).setTitle(senderName).setType(ChatEntry.EntryType.INBOX_IMAGE).setHasSender(hasSender);
                    if (!entries.containsKey(picture.buildKey(KeyType.CONTENT))) {
                        entries.put(picture.buildKey(KeyType.CONTENT), picture);
                    }
                }

                ChatEntry msg = new ChatEntry().setTimestamp(source.getPostTime()).setTitle(senderName).setText(message).setType(ChatEntry.EntryType.INBOX_MESSAGE).setHasSender(hasSender);
                if (!entries.containsKey(msg.buildKey(KeyType.CONTENT))) {
                    entries.put(msg.buildKey(KeyType.CONTENT), msg);
                }
            }
        }

        @Override
        public void addReply(final Context context, CharSequence text) {
            ChatEntry msg = new ChatEntry().setRead(true).setTimestamp(System.currentTimeMillis()).setText(text).setType(ChatEntry.EntryType.OUTBOX_MESSAGE);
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

        @Override
        public List<ChatEntry> getEntries() {
            return new ArrayList<>(entries.values());
        }
    }
}
