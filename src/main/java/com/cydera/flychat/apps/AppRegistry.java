/*
 * Maps supported chat app package names to one shared AppHandler each, and defines the types those
 * handlers work with. getHandler returns the handler for a notification's package. That handler
 * decides whether to skip the notification and derives its conversation and tag. Its
 * createConversation supplies a ConversationHolder whose addNotification and addReply build
 * ChatEntry records, and ChatEntry.buildKey gives the map keys holders use to keep incoming
 * duplicates out. Per-app switches come from a BadgeSettings object built anew on each getSettings
 * call, and the handler map is filled once in the static initializer.
 */
package com.cydera.flychat.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.cydera.flychat.util.AppResources;
import com.cydera.flychat.notification.NotificationData;
import com.cydera.flychat.settings.Settings;
import com.cydera.ui.theme.ThemeColors;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AppRegistry {

    /**
     * One handler instance per package, shared by all callers; the static block below is the only
     * place in this class that puts entries.
     */
    private final static HashMap<String, AppRegistry.AppHandler> handlers = new HashMap<>();

    static {
        handlers.put("com.google.android.apps.fireball", new AlloHandler());
        handlers.put("com.cydera.flychat", new OwnAppHandler());
        handlers.put("com.facebook.orca", new MessengerHandler());
        handlers.put("com.google.android.talk", new HangoutsHandler());
        handlers.put("com.kakao.talk", new KakaoTalkHandler());
        handlers.put("jp.naver.line.android", new LineHandler());
        handlers.put("com.google.android.apps.messaging", new GoogleMessagesHandler());
        handlers.put("org.telegram.plus", new TelegramPlusHandler());
        handlers.put("com.moez.QKSMS", new QksmsHandler());
        handlers.put("com.skype.raider", new SkypeHandler());
        handlers.put("com.Slack", new SlackHandler());
        handlers.put("org.telegram.messenger", new TelegramHandler());
        handlers.put("com.textra", new TextraHandler());
        handlers.put("ch.threema.app", new ThreemaHandler());
        handlers.put("com.twitter.android", new TwitterChannel());
        // WhatsApp gets the V2 channel on Android 7.0 (API level N, 24) and later, and the older
        // channel below that; the choice is made once, when the class loads.
        handlers.put("com.whatsapp", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new WhatsAppChannel.WhatsAppV2Channel() : new WhatsAppChannel());

    }

    /**
     * Returns null both for a null package name and for a package with no handler, so callers must
     * check the result.
     */
    public static AppHandler getHandler(String packageName) {
        return packageName == null ? null : handlers.get(packageName);
    }

    /**
     * A view backed by the map, not a copy; removing from it would remove the handler as well.
     */
    public static Collection<String> getPackageNames() {
        return handlers.keySet();
    }

    public static Collection<AppRegistry.AppHandler> getHandlers() {
        return handlers.values();
    }

    /**
     * One message or image shown in a conversation. Setters return this so handlers build an entry
     * in one chained expression. read defaults to false, so a new incoming entry counts as unread
     * until setRead(true).
     */
    public static class ChatEntry {

        private String senderId;
        private boolean hasSender;

        /**
         * Direction (inbox or outbox) and kind (text or image); getCode gives each constant a
         * fixed int from 0 to 3.
         */
        public enum EntryType {
            INBOX_MESSAGE(0), INBOX_IMAGE(1), OUTBOX_MESSAGE(2), OUTBOX_IMAGE(3);

            private final int code;

            EntryType(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        ;

        private CharSequence title;
        private CharSequence text;

        private EntryType type;
        private Bitmap icon;

        private long timestamp;
        private boolean read;

        public ChatEntry setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public ChatEntry setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public ChatEntry setType(EntryType type) {
            this.type = type;
            return this;
        }

        public ChatEntry setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ChatEntry setSenderId(String senderId) {
            this.senderId = senderId;
            return this;
        }

        public ChatEntry setHasSender(boolean hasSender) {
            this.hasSender = hasSender;
            return this;
        }

        public enum KeyType {
            CONTENT, TIMESTAMP
        }

        /**
         * Joins the hash codes of type, title, text and senderId with dots, writing "null" for a
         * null field; TIMESTAMP appends the timestamp. Example: an INBOX_MESSAGE with text "hi"
         * and no title or sender gives "<type hash>.null.3329.null". The type part is the enum's
         * identity hash, so keys are only comparable within one process. keyType must not be null,
         * since switching on null throws NullPointerException; for either constant the key is
         * non-null.
         */
        public String buildKey(KeyType keyType) {
            String key = null;

            switch (keyType) {
                case CONTENT:
                    key = (type == null ? null : type.hashCode()) + "." + (title == null ? null : title.hashCode()) + "." + (text == null ? null : text.hashCode()) + "." + (senderId == null ? null : senderId.hashCode());
                    break;
                case TIMESTAMP:
                    // The handlers use this form for replies, so two identical replies sent in
                    // different milliseconds get separate keys.
                    key = (type == null ? null : type.hashCode()) + "." + (title == null ? null : title.hashCode()) + "." + (text == null ? null : text.hashCode()) + "." + (senderId == null ? null : senderId.hashCode()) + "." + timestamp;
                    break;
            }
            return key;
        }


        public boolean hasSender() {
            return hasSender;
        }

        public ChatEntry setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public ChatEntry setRead(boolean read) {
            this.read = read;
            return this;
        }

        public boolean isRead() {
            return read;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public EntryType getType() {
            return type;
        }

        public CharSequence getTitle() {
            return title;
        }

        public CharSequence getText() {
            return text;
        }

        public String getSenderId() {
            return senderId;
        }

        public Bitmap getIcon() {
            return icon;
        }
    }

    /**
     * Holds one conversation's state for a handler: the latest icon, notification and reply action
     * in these fields, and the entries in each subclass's own map.
     */
    public abstract static class ConversationHolder {
        protected Bitmap icon;
        protected NotificationData notification;
        protected NotificationData.ActionData replyAction;


        public abstract void markAllRead();


        public abstract void addNotification(final Context context, final NotificationData source);

        public abstract void addReply(final Context context, CharSequence text);

        public abstract int countUnread();

        public abstract List<ChatEntry> getEntries();


        public Bitmap getIcon() {
            return icon;
        }

        public NotificationData getNotification() {
            return notification;
        }

        public NotificationData.ActionData getReplyAction() {
            return replyAction;
        }

        /**
         * Recycles the icon before dropping the reference, so any other code still holding the
         * same Bitmap sees it recycled; subclass entries are left as they are.
         */
        public void clear() {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }

            this.icon = null;
            this.notification = null;
            this.replyAction = null;
        }
    }

    public static class Conversation {

        private long timestamp;
        private String conversationId;

        public long getTimestamp() {
            return timestamp;
        }

        public Conversation setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Conversation setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * Conversations are equal only when the other object has a non-null conversationId equal
         * to this one's. The timestamp plays no part, and an object with a null id is not even
         * equal to itself.
         */
        @Override
        public boolean equals(Object o) {
            return o != null && o instanceof Conversation && ((Conversation) o).conversationId != null && ((Conversation) o).conversationId.equals(conversationId);
        }
    }

    /**
     * Base for each app's behaviour. The defaults here look up the installed app's label, icon,
     * version and settings by getPackageName, so a subclass supplies its package there and fills
     * in the abstract parsing, display and cancel steps.
     */
    public abstract static class AppHandler {

        public AppHandler() {
        }

        public String getAppName(Context context) {
            return com.cydera.flychat.util.AppResources.getAppLabel(context, com.cydera.flychat.util.AppResources.getAppInfo(context, getPackageName()));
        }

        public abstract boolean shouldSkip(final Context context, NotificationData source);


        public abstract String getNotificationTag(final Context context, final NotificationData source);

        public abstract boolean supportsGrouping();

        public int getVersionCode(Context context) {
            return AppResources.getVersionCode(context, getPackageName());
        }

        /**
         * Defaults to KitKat (API 19); isBelowMinSdk compares the running SDK level against this
         * value.
         */
        public int getMinSdk() {
            return Build.VERSION_CODES.KITKAT;
        }

        public Drawable getIconDrawable(final Context context) {
            return AppResources.getAppIcon(context, AppResources.getAppInfo(context, getPackageName()));
        }

        public abstract String getLabel(final Context context);

        public abstract boolean isDefaultEnabled();

        public abstract int getSortOrder();

        /**
         * getSortOrder is passed to getColoring, so the number a handler returns there also picks
         * its stored colouring.
         */
        public ThemeColors getThemeColors(Context context) {
            return ThemeColors.create(context, getSettings(context).getColoring(getSortOrder()));
        }


        public abstract String getConversation(final Context context, final NotificationData source);

        public abstract void showHead(final Context context, final NotificationData data);


        public abstract String getPackageName();


        public abstract void removeHead(final Context context, final NotificationData data);

        /**
         * Builds a new BadgeSettings for this package on every call; the handler itself caches
         * nothing, so each flag method below constructs one too.
         */
        public Settings.BadgeSettings getSettings(Context context) {
            return new Settings.BadgeSettings(context, getPackageName());
        }

        public abstract ConversationHolder createConversation();

        public abstract void cancelNotification(final Context context, final NotificationData source);

        public boolean isBelowMinSdk() {
            return Build.VERSION.SDK_INT < getMinSdk();
        }

        /**
         * Whether this app's heads close when the app itself comes to the front: true for every
         * app. The caller, FlyperService, asks only while the auto-close setting is on and the
         * keyguard does not restrict input; no setting is read here.
         */
        public boolean shouldClose() {
            return true;
        }


        /**
         * Each of these reads one BadgeSettings flag, in order: wake, cancel, remove, binded and
         * disabled.
         */
        public boolean shouldWakeScreen(final Context context) {
            return getSettings(context).isWake();
        }

        public boolean isBoundToNotification(final Context context) {
            return getSettings(context).isCancel();
        }

        public boolean shouldRemoveOnClose(final Context context) {
            return getSettings(context).isRemove();
        }

        public boolean shouldDismissNotification(final Context context) {
            return getSettings(context).isBinded();
        }

        public boolean isDisabled(final Context context) {
            return getSettings(context).isDisabled();
        }


    }

}
