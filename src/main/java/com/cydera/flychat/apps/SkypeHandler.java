/*
 * Handles notifications from the package returned by getPackageName, splitting each message into a
 * sender and a text at the first double space. shouldSkip filters notifications, the title
 * supplies the conversation name and tag, and showHead posts each notification under one id from
 * the package name's hash code. removeHead, by contrast, takes heads down by the notification's
 * package name. SkypeCollector keeps incoming items in content-keyed insertion order, putting a
 * picture entry before the text entry when the notification has a picture. Replies are kept as
 * read outbox entries keyed by timestamp.
 */
package com.cydera.flychat.apps;

import android.content.Context;

import com.cydera.flychat.R;
import com.cydera.flychat.bitmapcache.BitmapCache;
import com.cydera.flychat.flyper.service.FlyperService;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.service.NotificationService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Skype is disabled by default in the "Flychats" preferences.
 */
public class SkypeHandler extends AppRegistry.AppHandler {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_skype);
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    /**
     * Skipped when there is no free-form input, or when the conversation is blocked in settings.
     */
    @Override
    public boolean shouldSkip(Context context, NotificationData data) {
        return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
    }

    @Override
    public String getNotificationTag(Context context, NotificationData data) {
        // With package p and title "Ann" the tag is "p.Ann"; without a title it is just p.
        return data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString() : data.getPackageName();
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
    public String getConversation(Context context, NotificationData data) {
        // Null when there is no title; this same value is what shouldSkip checks against the
        // blocked list.
        return data.getTitle() != null ? data.getTitle().toString() : null;
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        // Every notification from this app goes under the package name's hash code, so
        // conversations share one head id.
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getPackageName() {
        return "com.skype.raider";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Removal goes by the notification's package name, not by the hash-code id showHead uses.
        FlyperService.startRemovePackage(context, FlyperService.class, data.getPackageName());
    }

    @Override
    public AppRegistry.ConversationHolder createConversation() {
        return new SkypeCollector();
    }

    @Override
    public void cancelNotification(Context context, NotificationData notificationData) {
        NotificationService.cancelPackage(context, notificationData.getPackageName());
    }

    public static class SkypeCollector extends AppRegistry.ConversationHolder {

        /**
         * Keyed by content, so a re-posted notification adds only the lines not already shown.
         */
        private LinkedHashMap<String, AppRegistry.ChatEntry> entries = new LinkedHashMap<>();

        @Override
        public void markAllRead() {
            for (AppRegistry.ChatEntry e : entries.values()) {
                e.setRead(true);
            }
        }

        @Override
        public void addNotification(Context context, NotificationData data) {
            icon = BitmapCache.resolve(context, data);
            notification = data;
            // Holder state is overwritten on each call; a notification without a reply action
            // keeps the earlier one.
            replyAction = data.getWearReplyAction() != null ? data.getWearReplyAction() : replyAction;
            // add entry
            if (data.getLines() == null) {
                if(data.getText() != null) {
                    // Skype separates sender and message with two spaces. "Ann  hi" gives sender
                    // "Ann" and text "hi"; a later double space stays in the text. A single split
                    // part falls back to the conversation name and the whole text.
                    String sender = data.getText().toString().contains("  ") && data.getText().toString().split("  ").length >= 2
                            ? data.getText().toString().split("  ")[0] : data.getConversation();
                    CharSequence text = data.getText().toString().contains("  ") && data.getText().toString().split("  ").length >= 2
                            ? data.getText().toString().split("  ", 2)[1] : data.getText();

                    // picture
                    if (data.getPicture() != null) {
                        // The picture entry gets the same sender title as the text entry but no
                        // text; it is put first, so it is listed before the text.
                        AppRegistry.ChatEntry image = new AppRegistry.ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setIcon(data.getPicture().getBitmap())
                                .setTitle(sender)
                                .setType(AppRegistry.ChatEntry.EntryType.INBOX_IMAGE)
                                .setHasSender(data.getText().toString().contains("  "));
                        if (!entries.containsKey(image.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT))) {
                            entries.put(image.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT), image);
                        }
                    }
                    // text
                    AppRegistry.ChatEntry entry = new AppRegistry.ChatEntry()
                            .setTimestamp(data.getPostTime())
                            .setTitle(sender)
                            .setText(text)
                            .setType(AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE)
                            .setHasSender(data.getText().toString().contains("  "));
                    // An item whose content key is already present is left untouched, so it keeps
                    // its read flag across re-posts.
                    if (!entries.containsKey(entry.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT), entry);
                    }
                }
            } else {
                // Each non-null inbox line is parsed on its own. The text is all after the first
                // double space.
                for (CharSequence line : data.getLines()) {
                    if (line != null) {
                        String sender = line.toString().contains("  ") && line.toString().split("  ").length >= 2
                                ? line.toString().split("  ")[0] : data.getConversation();
                        CharSequence text = line.toString().contains("  ") && line.toString().split("  ").length >= 2
                                ? line.toString().split("  ", 2)[1] : line;

                        // hasSender follows only whether a double space occurs, so "Ann  "
                        // (nothing after the separator) splits into one part, takes the
                        // conversation name as title, and is still marked as having a sender.
                        AppRegistry.ChatEntry entry = new AppRegistry.ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setTitle(sender)
                                .setText(text)
                                .setType(AppRegistry.ChatEntry.EntryType.INBOX_MESSAGE)
                                .setHasSender(line.toString().contains("  "));
                        // An inbox re-posted with a new line still holds the earlier ones, which
                        // are already here.
                        if (!entries.containsKey(entry.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT))) {
                            entries.put(entry.buildKey(AppRegistry.ChatEntry.KeyType.CONTENT), entry);
                        }
                    }
                }
            }
        }

        @Override
        public void addReply(Context context, CharSequence text) {
            AppRegistry.ChatEntry reply = new AppRegistry.ChatEntry()
                    .setRead(true)
                    .setTimestamp(System.currentTimeMillis())
                    .setText(text)
                    .setType(AppRegistry.ChatEntry.EntryType.OUTBOX_MESSAGE);
            // Put without a presence check, so a reply with a matching timestamp key replaces the
            // earlier one.
            entries.put(reply.buildKey(AppRegistry.ChatEntry.KeyType.TIMESTAMP), reply);
        }

        @Override
        public int countUnread() {
            int unread = 0;
            for (AppRegistry.ChatEntry e : entries.values()) {
                // Replies start read, so only incoming entries not yet marked read are counted.
                unread = !e.isRead() ? unread + 1 : unread;
            }
            return unread;
        }

        @Override
        public List<AppRegistry.ChatEntry> getEntries() {
            // A snapshot copy of the values in insertion order, so later additions do not change
            // the caller's list.
            return new ArrayList<>(entries.values());
        }
    }
}
