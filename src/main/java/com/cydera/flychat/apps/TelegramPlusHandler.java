/*
 * Handles notifications from the package returned by getPackageName, stripping parenthesised parts
 * from the title to get the conversation name and tag, and splitting message lines into sender and
 * text at the first ": ". shouldSkip (via isBelowMinSdk) and addNotification (by comparing SDK_INT
 * with KITKAT_WATCH, the value getMinSdk returns) each take one of two paths. From that version
 * the collector splits the notification text itself into lines at newlines, while on older
 * versions it reads the inbox lines when there are any. showHead and removeHead use one id, the
 * hash code of the package name. TelegramPlusCollector keeps incoming items in content-keyed
 * insertion order, skipping ones already held, and keeps replies as read outbox entries keyed by
 * timestamp.
 */
package com.cydera.flychat.apps;

import android.content.Context;
import android.os.Build;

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

public class TelegramPlusHandler extends AppHandler {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.flychats_plus);
    }

    @Override
    public boolean isDefaultEnabled() {
        return false;
    }

    @Override
    public boolean shouldSkip(Context context, NotificationData data) {
        // Below the handler's minimum SDK, notifications are skipped when the conversation is
        // blocked, or when they have no free-form input and either have no inbox lines or come
        // from the "org.telegram.plus.Telegram" identifier. Otherwise they are skipped without a
        // free-form input or when the conversation is blocked.
        if (isBelowMinSdk()) {
            return getSettings(context).isBlocked(data.getConversation()) || (!data.hasWearFreeFormInput() && (data.getLines() == null || data.getIdentifier().equals("org.telegram.plus.Telegram")));
        } else {
            return !data.hasWearFreeFormInput() || getSettings(context).isBlocked(data.getConversation());
        }
    }

    @Override
    public String getNotificationTag(Context context, NotificationData data) {
        // The non-greedy pattern removes each parenthesised part on its own, then the result is
        // trimmed: package p with title "Team (3 new)" gives tag "p.Team". The stripping must
        // match getConversation's.
        return data.getTitle() != null ? data.getPackageName() + "." + data.getTitle().toString().replaceAll("\\(.*?\\)", "").trim() : data.getPackageName();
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
        // The same stripping as the tag, so a title whose parenthesised part changes between
        // posts, such as "Team (2)" then "Team (3)", still gives the conversation "Team".
        return data.getTitle() != null ? data.getTitle().toString().replaceAll("\\(.*?\\)", "").trim() : null;
    }

    @Override
    public int getMinSdk() {
        // API level 20, the same level addNotification compares SDK_INT against.
        return Build.VERSION_CODES.KITKAT_WATCH;
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        // Each notification from this app is posted under the package name's hash code, the id
        // removeHead removes by.
        FlyperService.startNotification(context, FlyperService.class, getPackageName().hashCode(), data);
    }

    @Override
    public String getPackageName() {
        return "org.telegram.plus";
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        FlyperService.startRemoveById(context, FlyperService.class, getPackageName().hashCode());
    }

    @Override
    public ConversationHolder createConversation() {
        return new TelegramPlusCollector();
    }

    @Override
    public void cancelNotification(Context context, NotificationData notificationData) {
        NotificationService.cancelPackage(context, notificationData.getPackageName());
    }

    public static class TelegramPlusCollector extends ConversationHolder {

        /**
         * Content keys for incoming items and timestamp keys for replies, in insertion order.
         */
        private LinkedHashMap<CharSequence, ChatEntry> entries = new LinkedHashMap<>();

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
            // keeps the earlier one.
            replyAction = data.getWearReplyAction() != null ? data.getWearReplyAction() : replyAction;
            // The branch is chosen by the running platform version, not by whether the
            // notification has inbox lines; on this path the inbox lines are not read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Double newlines are collapsed first, so "Ann: hi\n\nBob: yo" splits into the two
                // lines "Ann: hi" and "Bob: yo".
                CharSequence fullText = data.getText().toString().replace("\n\n", "\n");
                // Text with a newline is taken as several messages, one entry per line, and no
                // picture entry is made in this case.
                if (fullText.toString().contains("\n")) {
                    for (String line : fullText.toString().split("\n")) {
                        // A line is split only when ": " leaves at least two parts. Otherwise the
                        // conversation name is the sender and the whole line is the text. The text is
                        // all after the first ": ", so "Ann: time: 5" gives text "time: 5".
                        String sender = line.contains(": ") && line.split(": ").length >= 2 ? line.split(": ")[0] : data.getConversation();
                        String text = line.contains(": ") && line.split(": ").length >= 2 ? line.split(": ", 2)[1] : line;
                        ChatEntry msg = new ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setTitle(sender)
                                .setText(text)
                                .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                                .setHasSender(line.contains(": "));

                        // A re-posted notification repeating earlier lines finds their content
                        // keys present, so only new lines are added and old entries keep their
                        // read flag.
                        if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                        }
                    }
                } else if (fullText.toString().contains(": ") && fullText.toString().split(": ").length >= 2) {
                    String sender = fullText.toString().split(": ")[0];
                    String text = fullText.toString().split(": ", 2)[1];

                    // picture
                    if (data.getPicture() != null) {
                        // The picture entry is put before the text entry, so it is listed first.
                        ChatEntry image = new ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setIcon(data.getPicture().getBitmap())
                                .setTitle(sender)
                                .setType(ChatEntry.EntryType.INBOX_IMAGE)
                                .setHasSender(true);

                        if(!entries.containsKey(image.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(image.buildKey(ChatEntry.KeyType.CONTENT), image);
                        }
                    }
                    // text
                    ChatEntry msg = new ChatEntry()
                            .setTimestamp(data.getPostTime())
                            .setTitle(sender)
                            .setText(text)
                            .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                            .setHasSender(true);

                    if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }
                } else {
                    // picture
                    if (data.getPicture() != null) {
                        // Reached when there is no usable separator, as with "hi" or "Ann: "
                        // (which splits into one part); the conversation name titles both entries,
                        // the whole text is the message, and hasSender is not set.
                        ChatEntry image = new ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setIcon(data.getPicture().getBitmap())
                                .setTitle(data.getConversation())
                                .setType(ChatEntry.EntryType.INBOX_IMAGE);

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
            } else {
                // Older versions: with no inbox lines the single text is parsed; with lines, each
                // non-null line is parsed and any picture is ignored.
                if (data.getLines() == null) {
                    // The sender is taken whenever ": " appears, but the text only when the split
                    // has two parts: "Ann: " gives sender "Ann", text "Ann: " and hasSender true.
                    String sender = data.getText().toString().contains(": ") ? data.getText().toString().split(": ")[0] : data.getConversation();
                    CharSequence text = data.getText().toString().contains(": ") && data.getText().toString().split(": ").length >= 2
                            ? data.getText().toString().split(": ", 2)[1] : data.getText();

                    // picture
                    if (data.getPicture() != null) {
                        ChatEntry image = new ChatEntry()
                                .setTimestamp(data.getPostTime())
                                .setIcon(data.getPicture().getBitmap())
                                .setTitle(sender)
                                .setType(ChatEntry.EntryType.INBOX_IMAGE)
                                .setHasSender(data.getText().toString().contains(": "));

                        if(!entries.containsKey(image.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(image.buildKey(ChatEntry.KeyType.CONTENT), image);
                        }
                    }
                    // text
                    ChatEntry msg = new ChatEntry()
                            .setTimestamp(data.getPostTime())
                            .setTitle(sender)
                            .setText(text)
                            .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                            .setHasSender(data.getText().toString().contains(": "));

                    if(!entries.containsKey(msg.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(msg.buildKey(ChatEntry.KeyType.CONTENT), msg);
                    }
                } else {
                    for (CharSequence line : data.getLines()) {
                        if (line != null) {
                            // Each line follows the same rule as the single text above, with the
                            // conversation name as the fallback sender.
                            String sender = line.toString().contains(": ") ? line.toString().split(": ")[0] : data.getConversation();
                            CharSequence text = line.toString().contains(": ") && line.toString().split(": ").length >= 2
                                    ? line.toString().split(": ", 2)[1] : line;

                            ChatEntry msg = new ChatEntry()
                                    .setTimestamp(data.getPostTime())
                                    .setTitle(sender)
                                    .setText(text)
                                    .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                                    .setHasSender(line.toString().contains(": "));

                            // Lines already present from an earlier post of the same inbox are
                            // skipped, keeping their read flag.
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
            // A snapshot copy of the values in insertion order, so later additions do not change
            // the caller's list.
            return new ArrayList<>(entries.values());
        }
    }
}
