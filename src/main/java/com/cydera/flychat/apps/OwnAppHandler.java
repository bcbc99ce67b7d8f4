/*
 * Turns notifications from the package returned by getPackageName into a chat head when they carry
 * a free-form reply input; the handler is off by default. Unlike the other handlers it has no
 * blocked-conversation check, does not support grouping and reports itself bound to the
 * notification. OwnAppCollector appends each notification and each reply to a plain list with no
 * de-duplication, so a re-posted notification adds a second entry.
 */
package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.List;

public class OwnAppHandler extends AppRegistry.AppHandler {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.app_owner);
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean shouldSkip(Context context, NotificationData data) {
        // No settings check: notifications without a free-form input are always skipped.
        return !data.hasWearFreeFormInput();
    }

    @Override
    public String getNotificationTag(Context context, NotificationData data) {
        // There is no null check on the title here: string concatenation renders a null title as
        // "null", so package p with no title gives "p.null".
        return data.getPackageName() + "." + data.getTitle();
    }

    @Override
    public boolean supportsGrouping() {
        return false;
    }

    @Override
    public int getSortOrder() {
        return 4;
    }

    @Override
    public String getConversation(Context context, NotificationData data) {
        return data.getTitle() != null ? data.getTitle().toString() : null;
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        // The head is posted under the package name's hash code, the same id removeHead removes
        // by.
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getPackageName() {
        return "com.cydera.flychat";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public AppRegistry.ConversationHolder createConversation() {
        return new OwnAppCollector();
    }

    @Override
    public void cancelNotification(Context context, NotificationData notificationData) {
        NotificationService.cancelFlycation(context, notificationData);
    }

    @Override
    public boolean isBoundToNotification(Context context) {
        // Always bound to the notification for this app, whatever the user settings.
        return true;
    }

    public static class OwnAppCollector extends AppRegistry.ConversationHolder {

        /**
         * Plain list in arrival order; nothing here replaces or removes an entry.
         */
        private List<AppRegistry.ChatEntry> entries = new ArrayList<>();

        @Override
        public void markAllRead() {
            for (AppRegistry.ChatEntry e : entries) {
                e.setRead(true);
            }
        }

        @Override
        public void addNotification(Context context, NotificationData data) {
            icon = BitmapCache.resolve(context, data);
            // Holder state is overwritten on each call, except that a missing reply action keeps
            // the previous one.
            notification = data;
            replyAction = data.getWearReplyAction() != null ? data.getWearReplyAction() : replyAction;
            // add entry
            entries.add(new AppRegistry.ChatEntry()
                    .setTimestamp(data.getPostTime())
                    .setText(data.getText())
                    .setTitle(data.getConversation())
                    .setType(AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE)
            );
        }

        @Override
        public void addReply(Context context, CharSequence text) {
            entries.add(
                    new AppRegistry.ChatEntry()
                            .setRead(true)
                            .setTimestamp(System.currentTimeMillis())
                            .setText(text)
                            .setType(AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE)
            );
        }

        @Override
        public int countUnread() {
            int unread = 0;
            for (AppRegistry.ChatEntry e : entries) {
                unread = !e.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        @Override
        public List<AppRegistry.ChatEntry> getEntries() {
            // Returns the backing list itself, not a copy, so changes made through it alter this
            // holder's entries.
            return entries;
        }
    }
}
