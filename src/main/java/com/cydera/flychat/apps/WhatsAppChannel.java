/*
 * Handles WhatsApp notifications: it derives conversation names and tags from the title, where a
 * "Sender @ Group" title names the group after the " @ ", decides which notifications to skip, and
 * posts heads. For app version codes at or above 451583, showHead splits a notification's bundled
 * lines into one notification per line before posting. WhatsAppSession turns each notification
 * into image and message entries in an insertion-ordered map keyed by content, so repeats are
 * dropped, and takes the sender from a " @ " title or a "Sender: " text prefix. WhatsAppV2Channel
 * and its session change these rules for the newer version codes, first stripping a parenthesised
 * count from the title.
 */
package com.cydera.flychat.apps;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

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

/**
 * Off by default and needs at least KITKAT_WATCH (API 20). Every head is posted under the id
 * "com.whatsapp".hashCode() but removed by package name.
 */
public class WhatsAppChannel extends AppRegistry.AppHandler {

    @Override
    public boolean isDefaultEnabled() {
        return false;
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
    public int getMinSdk() {
        return Build.VERSION_CODES.KITKAT_WATCH;
    }

    @Override
    public String getPackageName() {
        return "com.whatsapp";
    }

    @Override
    public String getLabel(final Context context) {
        return context.getString(R.string.flychats_whatsapp);
    }

    /**
     * Title "Sam @ Family" gives "Family", and "a @ b @ c" gives "b", since only the second split
     * part is taken. A title without " @ ", or "Sam @ " (which splits to one part because trailing
     * empty strings are dropped), is returned whole; no title gives null.
     */
    @Override
    public String getConversation(Context context, NotificationData notification) {
        return (notification.getTitle() != null)
                ? (notification.getTitle().toString().contains(" @ ") && notification.getTitle().toString().split(" @ ").length >= 2)
                ? notification.getTitle().toString().split(" @ ")[1]
                : notification.getTitle().toString() : null;
    }

    /**
     * Same choice as getConversation with the package name and a dot in front, e.g.
     * "com.whatsapp.Family"; without a title the tag is the bare package name.
     */
    @Override
    public String getNotificationTag(Context context, NotificationData notification) {
        return (notification.getTitle() != null)
                ? (notification.getTitle().toString().contains(" @ ") && notification.getTitle().toString().split(" @ ").length >= 2)
                ? notification.getPackageName() + "." + notification.getTitle().toString().split(" @ ")[1]
                : notification.getPackageName() + "." + notification.getTitle().toString() : notification.getPackageName();
    }

    @Override
    public boolean shouldSkip(final Context context, final NotificationData notification) {
        // Stays false unless one of the branches below sets it.
        boolean skip = false;

        // The version code is read from the handler that resolveRules returns for this
        // notification, not from this object.
        final AppHandler handler = notification.resolveRules();

        // At or above this version code, only the per-conversation setting decides. The free-form
        // input check is skipped.
        if (handler.getVersionCode(context) >= 451583) {
            skip = getSettings(context).isBlocked(notification.getConversation());
        } else {
            if (isBelowMinSdk()) {
                // Below the minimum SDK, a notification without wear input is skipped only if it
                // has no lines or carries the package-level identifier.
                if (getSettings(context).isBlocked(notification.getConversation()) || (!notification.hasWearFreeFormInput() && (notification.getLines() == null || notification.getIdentifier().equals("com.whatsapp.WhatsApp")))) {
                    skip = true;
                }
            } else {
                // At or above the minimum SDK, a blocked conversation or a missing wear free-form
                // input means skip.
                if (getSettings(context).isBlocked(notification.getConversation()) || !notification.hasWearFreeFormInput()) {
                    skip = true;
                }
            }
        }

        return skip;
    }

    @Override
    public void cancelNotification(final Context context, final NotificationData data) {
        // Only the package name from data is passed to NotificationService.cancelPackage.
        NotificationService.cancelPackage(
                context, data.getPackageName());
    }

    @Override
    public void showHead(Context context, NotificationData data) {
        final AppHandler appHandler = data.resolveRules();

        // Bundled lines are posted one by one only from version 451583 on. Otherwise the
        // notification is posted unchanged.
        if (appHandler.getVersionCode(context) >= 451583 && data.getLines() != null) {
            // Split the bundled lines into one notification per message
            if (data.getIdentifier().equals("com.whatsapp.WhatsApp")) {
                // Taken only when the identifier is the package-level "com.whatsapp.WhatsApp":
                // each line carries its own sender, which becomes the title of the new
                // notification.
                for (final CharSequence line : data.getLines()) {
                    // A line without a "sender: " part is skipped.
                    if (line == null || line.toString().split(": ").length <= 1) {
                        continue;
                    }

                    // This handler builds the tag and conversation below from the line's sender
                    // title, so lines from different senders get different tags.
                    final AppHandler handler = data.resolveRules();
                    // Only the fields set below come over from data; the new extras hold just the
                    // title and text.
                    final NotificationData extra = new NotificationData();
                    extra.setNotificationId(data.getNotificationId());
                    extra.setSmallIcon(data.getSmallIcon());
                    extra.setPackageName(data.getPackageName());
                    extra.setPostTime(data.getPostTime());

                    // For "Sam: hello" the title is "Sam" and the text is "hello"; a later ": "
                    // stays in the text.
                    final String title = line.toString().split(": ")[0];
                    final String text = line.toString().split(": ", 2)[1];
                    final Bundle bundle = new Bundle();
                    bundle.putCharSequence(Notification.EXTRA_TITLE, title);
                    bundle.putCharSequence(Notification.EXTRA_TEXT, text);

                    extra.setExtras(bundle);
                    extra.setIdentifier(handler.getNotificationTag(context, extra));
                    extra.setConversation(handler.getConversation(context, extra));
                    extra.setContentIntent(data.getContentIntent());
                    extra.setMainActions(data.getMainActions());
                    extra.setWearActions(data.getWearActions());

                    // Each split line is posted under the same id, "com.whatsapp".hashCode(), as
                    // an unsplit notification.
                    FlyperService.startNotification(
                            context, FlyperService.class, "com.whatsapp".hashCode(), extra);
                }
            } else {
                // Any other identifier: each line becomes the text under the parent's title,
                // identifier and conversation, so all lines share one tag.
                for (final CharSequence line : data.getLines()) {
                    if (line == null) {
                        break;
                    }

                    final NotificationData extra = new NotificationData();
                    extra.setNotificationId(data.getNotificationId());
                    extra.setSmallIcon(data.getSmallIcon());
                    extra.setPackageName(data.getPackageName());
                    extra.setPostTime(data.getPostTime());

                    final Bundle bundle = new Bundle();
                    final CharSequence title = data.getTitle();
                    final CharSequence text = line;
                    bundle.putCharSequence(Notification.EXTRA_TITLE, title);
                    bundle.putCharSequence(Notification.EXTRA_TEXT, text);

                    extra.setExtras(bundle);
                    extra.setIdentifier(data.getIdentifier());
                    extra.setConversation(data.getConversation());
                    extra.setContentIntent(data.getContentIntent());
                    extra.setMainActions(data.getMainActions());
                    extra.setWearActions(data.getWearActions());

                    FlyperService.startNotification(
                            context, FlyperService.class, "com.whatsapp".hashCode(), extra);
                }
            }
        } else {
            FlyperService.startNotification(
                    context, FlyperService.class, "com.whatsapp".hashCode(), data);
        }
    }

    @Override
    public void removeHead(Context context, NotificationData data) {
        // Removes by package name, whereas showHead posts by id.
        FlyperService.startRemovePackage(
                context, FlyperService.class, data.getPackageName());
    }

    @Override
    public ConversationHolder createConversation() {
        return new WhatsAppSession();
    }

    /**
     * Keeps entries in a protected map so WhatsAppV2Session adds to the same map and reuses
     * getEntries, countUnread, addReply and markAllRead.
     */
    public static class WhatsAppSession extends ConversationHolder {

        protected LinkedHashMap<CharSequence, ChatEntry> entries = new LinkedHashMap<>();

        @Override
        public List<ChatEntry> getEntries() {
            // Returns a new list in insertion order; changing it does not change the map.
            return new ArrayList<>(entries.values());
        }

        @Override
        public int countUnread() {
            // Replies are created read, so only incoming entries not yet marked read are counted.
            int unread = 0;

            for (final ChatEntry entry : entries.values()) {
                unread = !entry.isRead() ? unread + 1 : unread;
            }

            return unread;
        }

        @Override
        public void addReply(final Context context, final CharSequence reply) {
            final ChatEntry entry = new ChatEntry()
                    .setRead(true)
                    .setTimestamp(System.currentTimeMillis())
                    .setText(reply)
                    .setType(ChatEntry.EntryType.OUTBOX_MESSAGE);

            // Replies use a timestamp key, unlike incoming entries, and put replaces any entry
            // already under that key.
            entries.put(entry.buildKey(ChatEntry.KeyType.TIMESTAMP), entry);
        }

        @Override
        public void addNotification(final Context context, final NotificationData notification) {
            icon = BitmapCache.resolve(context, notification);
            // Only a notification with a content intent replaces the stored one, so the last one
            // that had an intent is kept.
            this.notification = (notification.getContentIntent() != null)
                    ? notification
                    : this.notification;
            this.replyAction = (notification.getWearReplyAction() != null)
                    ? notification.getWearReplyAction()
                    : replyAction;

            // With no title nothing is added, but the icon, notification and reply action above
            // are already updated.
            if (notification.getTitle() == null) {
                return;
            }

            // From KITKAT_WATCH on only title and text are read; before it, the notification's
            // lines are read when present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (notification.getText() == null) {
                    return;
                }

                // Title "Sam @ Family" gives sender "Sam"; otherwise text "Sam: hi" gives "Sam";
                // otherwise the conversation name. A " @ " title wins over a text prefix.
                final String title = (notification.getTitle().toString().contains(" @ "))
                        ? notification.getTitle().toString().split(" @ ")[0]
                        : (notification.getText().toString().contains(": "))
                        ? notification.getText().toString().split(": ")[0]
                        : notification.getConversation();

                // Text "Sam: hi: ok" gives "hi: ok". Text "Sam: " splits to one part, so the text
                // stays "Sam: " while the title above is still "Sam".
                final CharSequence text = (notification.getText().toString().contains(": ") && notification.getText().toString().split(": ").length >= 2)
                        ? notification.getText().toString().split(": ", 2)[1]
                        : notification.getText();

                if (notification.getPicture() != null) {

                    // hasSender is true when either a " @ " title or a ": " text gave a sender;
                    // the image entry is stored before the message entry.
                    final ChatEntry entry = new ChatEntry()
                            .setTimestamp(notification.getPostTime())
                            .setIcon(notification.getPicture().getBitmap())
                            .setTitle(title)
                            .setType(ChatEntry.EntryType.INBOX_IMAGE)
                            .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                    // An entry whose content key is already stored is kept and the new one
                    // dropped, so a repeated notification adds nothing.
                    if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                    }
                }

                final ChatEntry entry = new ChatEntry()
                        .setTimestamp(notification.getPostTime())
                        .setTitle(title)
                        .setText(text)
                        .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                        .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                }
            } else {
                // Older versions without lines take the same path as above.
                if (notification.getLines() == null) {
                    if (notification.getText() == null) {
                        return;
                    }

                    final String title = (notification.getTitle().toString().contains(" @ "))
                            ? notification.getTitle().toString().split(" @ ")[0]
                            : (notification.getText().toString().contains(": "))
                            ? notification.getText().toString().split(": ")[0]
                            : notification.getConversation();

                    final CharSequence text = (notification.getText().toString().contains(": ") && notification.getText().toString().split(": ").length >= 2)
                            ? notification.getText().toString().split(": ", 2)[1]
                            : notification.getText();

                    if (notification.getPicture() != null) {
                        final ChatEntry entry = new ChatEntry()
                                .setTimestamp(notification.getPostTime())
                                .setIcon(notification.getPicture().getBitmap())
                                .setTitle(title)
                                .setType(ChatEntry.EntryType.INBOX_IMAGE)
                                .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                        if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                        }
                    }

                    final ChatEntry entry = new ChatEntry()
                            .setTimestamp(notification.getPostTime())
                            .setTitle(title)
                            .setText(text)
                            .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                            .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                    if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                    }
                } else {
                    // Each bundled line becomes its own message entry with the notification's post
                    // time; a picture adds no image entry on this path.
                    for (final CharSequence line : notification.getLines()) {
                        if (line == null) {
                            // A null line is skipped here. In showHead it ends the loop
                            // instead.
                            continue;
                        }

                        // Line "Sam: hi" gives title "Sam" and text "hi"; a line without ": "
                        // takes the conversation name as title and stays whole as text.
                        final String title = line.toString().contains(": ")
                                ? line.toString().split(": ")[0]
                                : notification.getConversation();

                        final CharSequence text = (line.toString().contains(": ") && line.toString().split(": ").length >= 2)
                                ? line.toString().split(": ", 2)[1]
                                : line;

                        final ChatEntry entry = new ChatEntry()
                                .setTimestamp(notification.getPostTime())
                                .setTitle(title)
                                .setText(text)
                                .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                                .setHasSender(line.toString().contains(": "));

                        // A line already stored under the same content key, e.g. one that arrived
                        // in an earlier notification, is not added again.
                        if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                            entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                        }
                    }
                }
            }
        }

        @Override
        public void markAllRead() {
            // Any Exception in the loop is caught and dropped, so entries after that point keep
            // their read state and the caller sees no exception.
            try {
                for (final ChatEntry entry : entries.values()) {
                    entry.setRead(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Variant whose tag, conversation and filtering depend on the installed app's version
     * code.
     */
    public static class WhatsAppV2Channel extends WhatsAppChannel {

        /**
         * From version code 451583 on, the title is cleaned first: "Sam @ Family (2 messages)"
         * loses " (2 messages)", then the part after " @ " gives "com.whatsapp.Family". Below that
         * version the rules match WhatsAppChannel.getNotificationTag.
         */
        @Override
        public String getNotificationTag(Context context, NotificationData notification) {
            String result;

            if (notification.resolveRules().getVersionCode(context) >= 451583) {
                if (notification.getTitle() == null) {
                    result = notification.getPackageName();
                } else {
                    String temp = notification.getTitle().toString();
                    // Drop a parenthesised count suffix from the title
                    temp = temp.replaceAll("\\s\\(\\d*\\s.*?\\)", "");

                    // The removal needs whitespace after the digits, so " (3 messages)" goes but "
                    // (3)" stays. Then only the part before the first ": " is kept, e.g. "Family:
                    // Sam" becomes "Family".
                    if (temp.contains(": ")) {
                        temp = temp.split(": ")[0];
                    }

                    result = (temp.contains(" @ ") && temp.split(" @ ").length >= 2)
                            ? notification.getPackageName() + "." + temp.split(" @ ")[1]
                            : notification.getPackageName() + "." + temp;
                }

            } else {
                result = (notification.getTitle() != null)
                        ? (notification.getTitle().toString().contains(" @ ") && notification.getTitle().toString().split(" @ ").length >= 2)
                        ? notification.getPackageName() + "." + notification.getTitle().toString().split(" @ ")[1]
                        : notification.getPackageName() + "." + notification.getTitle().toString() : notification.getPackageName();
            }

            return result;
        }

        /**
         * Unlike the base class, below 451583 there is no SDK branch: a blocked conversation or a
         * missing wear free-form input always means skip.
         */
        @Override
        public boolean shouldSkip(Context context, NotificationData notification) {
            boolean skip;

            final AppHandler handler = notification.resolveRules();

            if (handler.getVersionCode(context) >= 451583) {
                skip = getSettings(context).isBlocked(notification.getConversation());
            } else {
                if (getSettings(context).isBlocked(notification.getConversation()) || (!notification.hasWearFreeFormInput())) {
                    skip = true;
                } else {
                    skip = false;
                }
            }

            return skip;
        }

        @Override
        public String getConversation(Context context, NotificationData notification) {
            String result = null;

            // Same cleanup as getNotificationTag without the package prefix: "Sam @ Family (2
            // messages)" gives "Family"; a missing title leaves null on both branches.
            if (notification.resolveRules().getVersionCode(context) >= 451583) {
                if (notification.getTitle() != null) {
                    String temp = notification.getTitle().toString();
                    temp = temp.replaceAll("\\s\\(\\d*\\s.*?\\)", "");

                    if (temp.contains(": ")) {
                        temp = temp.split(": ")[0];
                    }

                    if (temp.contains(" @ ") && temp.split(" @ ").length >= 2) {
                        temp = temp.split(" @ ")[1];
                    }

                    result = temp;
                }
            } else {
                if (notification.getTitle() != null) {
                    result = (notification.getTitle().toString().contains(" @ ") && notification.getTitle().toString().split(" @ ").length >= 2)
                            ? notification.getTitle().toString().split(" @ ")[1]
                            : notification.getTitle().toString();
                }
            }

            return result;
        }

        @Override
        public ConversationHolder createConversation() {
            return new WhatsAppV2Session();
        }

        /**
         * Shares the parent's entry map and its getEntries, countUnread, addReply and markAllRead;
         * only addNotification differs.
         */
        public static class WhatsAppV2Session extends WhatsAppSession {

            /**
             * Similar to {@link WhatsAppSession}, with all notification cases
             * handled in a single case.
             */
            @Override
            public void addNotification(final Context context, final NotificationData notification) {
                icon = BitmapCache.resolve(context, notification);
                this.notification = (notification.getContentIntent() != null)
                        ? notification
                        : this.notification;
                // A main free-form input wins over a wear one; with neither, the earlier reply
                // action stays.
                replyAction = (notification.hasMainFreeFormInput())
                        ? notification.getMainReplyAction() : (notification.hasWearFreeFormInput())
                        ? notification.getWearReplyAction() : replyAction;

                // A missing title or text adds nothing, after the fields above are already
                // updated.
                if (notification.getTitle() == null || notification.getText() == null) {
                    return;
                }

                // Starts from the same sender rules as WhatsAppSession; newer version codes may
                // override it below.
                String title = (notification.getTitle().toString().contains(" @ "))
                        ? notification.getTitle().toString().split(" @ ")[0] : (notification.getText().toString().contains(": "))
                        ? notification.getText().toString().split(": ")[0] : notification.getConversation();

                CharSequence text = (notification.getText().toString().contains(": ")
                        && notification.getText().toString().split(": ").length >= 2)
                        ? notification.getText().toString().split(": ", 2)[1] : notification.getText();

                if (notification.resolveRules().getVersionCode(context) >= 451583) {
                    String temp = notification.getTitle().toString();
                    temp = temp.replaceAll("\\s\\(\\d*\\s.*?\\)", "");
                    // With the cleaned title, "Family: " splits to one part and gives "Family";
                    // "Family: Sam" gives "Family", then "Sam" since that part has at least three
                    // characters; "Family: Al" stays "Family". Only the part between the first and
                    // second ": " is taken.
                    title = (temp.contains(": ") && temp.split(": ").length <= 1)
                            ? temp.split(": ")[0] : title;
                    title = (temp.contains(": ") && temp.split(": ").length >= 2)
                            ? temp.split(": ")[0] : title;
                    title = (temp.contains(": ") && temp.split(": ").length >= 2)
                            && temp.split(": ")[1].length() >= 3
                            ? temp.split(": ")[1] : title;
                }

                // hasSender is computed from the raw title and text, not from the reworked title.
                if (notification.getPicture() != null) {
                    final ChatEntry entry = new ChatEntry()
                            .setTimestamp(notification.getPostTime())
                            .setIcon(notification.getPicture().getBitmap())
                            .setTitle(title)
                            .setType(ChatEntry.EntryType.INBOX_IMAGE)
                            .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                    if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                        entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                    }
                }

                final ChatEntry entry = new ChatEntry()
                        .setTimestamp(notification.getPostTime())
                        .setTitle(title)
                        .setText(text)
                        .setType(ChatEntry.EntryType.INBOX_MESSAGE)
                        .setHasSender((notification.getTitle().toString().contains(" @ ") || notification.getText().toString().contains(": ")));

                // As in the parent, an entry already under the same content key is kept and the
                // new one dropped.
                if (!entries.containsKey(entry.buildKey(ChatEntry.KeyType.CONTENT))) {
                    entries.put(entry.buildKey(ChatEntry.KeyType.CONTENT), entry);
                }
            }
        }
    }
}
