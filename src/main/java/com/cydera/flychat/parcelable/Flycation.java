/*
 * Captures a posted status bar notification as a parcelable snapshot. The constructor copies the
 * id, post time, vibration, sound, selected text extras, wearable pages and actions, and the
 * content intent, then derives two hash strings and asks a conversation provider, chosen by
 * package name, for an identifier and a conversation. A big picture in the extras is saved through
 * BitmapSaver, and only its size and saved path are kept. Nested Page, Action, Remote and Picture
 * types hold the copied parts, and each writeToParcel must keep the same field order as its
 * matching Parcel constructor.
 */
package com.cydera.flychat.parcelable;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.cydera.flychat.provider.ConversationProviders;
import com.cydera.flychat.util.BitmapSaver;
import com.cydera.flychat.util.NotificationIdentity;
import com.cydera.flychat.util.TextEncoder;

@SuppressWarnings("ALL")
public class Flycation implements Parcelable {

    /**
     * Travels through the parcel as one byte, 1 for true and 0 for false; nothing in this class
     * assigns it otherwise.
     */
    private boolean flag;

    private int notificationId;
    /**
     * Post time as reported by StatusBarNotification, in milliseconds since the epoch.
     */
    private long postTime;
    /**
     * Taken as is from the notification and may be null; toString checks for that before
     * iterating.
     */
    private long[] vibratePattern;
    private String packageName;
    private String tag;
    /**
     * Stays null below API 20, because the constructor only reads the key when the SDK level
     * allows it.
     */
    private String key;

    /**
     * Each hash is the NotificationIdentity string passed through TextEncoder.encode twice, with
     * the inner result encoded again.
     */
    private String packageHash;
    private String contentHash;
    /**
     * Both stay null when no conversation provider exists for the package.
     */
    private String identifier;
    private String conversation;

    private Uri sound;
    /**
     * A new bundle holding only the seven copied text keys, not the notification's own extras.
     */
    private Bundle extras;
    private PendingIntent contentIntent;

    /**
     * Null unless the notification carried a bitmap under "android.picture".
     */
    private Picture picture;
    private Page[] pages;
    private Action[] actions;

    /**
     * The provider calls come after packageName, extras, pages and actions are filled, so the
     * provider sees those fields already set when it receives this object.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public Flycation(Context context, StatusBarNotification sbn) {

        notificationId = sbn.getId();
        postTime = sbn.getPostTime();

        vibratePattern = sbn.getNotification().vibrate;

        packageName = sbn.getPackageName();
        tag = sbn.getTag();

        // getKey exists only from API 20. The TargetApi annotation only quiets lint, so this
        // runtime check is what avoids the call on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            key = sbn.getKey();

        packageHash = TextEncoder.encode(TextEncoder.encode(NotificationIdentity.forPackage(context, sbn.getNotification(), sbn.getPackageName())));
        contentHash = TextEncoder.encode(TextEncoder.encode(NotificationIdentity.forContent(context, sbn.getNotification())));
        sound = sbn.getNotification().sound;

        // Always a non-null bundle, so the text getters never hit null; if the notification has no
        // extras it stays empty and every getter returns null.
        extras = new Bundle();

        if (sbn.getNotification().extras != null) {
            extras.putCharSequence(NotificationCompat.EXTRA_TITLE, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
            extras.putCharSequence(NotificationCompat.EXTRA_TEXT, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
            extras.putCharSequence(NotificationCompat.EXTRA_BIG_TEXT, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT));
            extras.putCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT));
            extras.putCharSequence(NotificationCompat.EXTRA_SUB_TEXT, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_SUB_TEXT));
            extras.putCharSequence(NotificationCompat.EXTRA_INFO_TEXT, sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_INFO_TEXT));
            // A missing key yields null here, which is stored as a null entry rather than skipped.
            extras.putCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES, sbn.getNotification().extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES));
        }

        contentIntent = sbn.getNotification().contentIntent;

        // The array lengths come from the extender's lists, so a notification without wearable
        // data gives zero-length pages and actions arrays.
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(sbn.getNotification());

        pages = new Page[wearableExtender.getPages().size()];

        // Each wearable page is itself a Notification, of which Page keeps only the title and
        // text.
        for (int i = 0, c = wearableExtender.getPages().size(); i < c; i++)
            pages[i] = new Page(wearableExtender.getPages().get(i));

        actions = new Action[wearableExtender.getActions().size()];

        for (int i = 0, c = wearableExtender.getActions().size(); i < c; i++)
            actions[i] = new Action(wearableExtender.getActions().get(i));

        // The lookup uses packageName, so it must stay below the line that assigns packageName.
        ConversationProviders.ConversationProvider provider = getProvider();

        if (provider != null) {
            identifier = provider.getIdentifier(this);
            conversation = provider.getConversation(this);
        }

        // "android.picture" is the platform key for the big-picture style bitmap; with no extras
        // the bitmap is taken as null.
        Bitmap bitmap = sbn.getNotification().extras == null ? null : (Bitmap) sbn.getNotification().extras.getParcelable("android.picture");

        if (bitmap != null) {
            // Width and height come from the bitmap, and the path is whatever BitmapSaver.save
            // returns for the JPEG it writes.
            picture = new Picture()
                    .setWidth(bitmap.getWidth())
                    .setHeight(bitmap.getHeight())
                    .setPath(BitmapSaver.save(context, bitmap, Bitmap.CompressFormat.JPEG));
        }
    }

    /**
     * Parcel uses this to rebuild instances, and createFromParcel hands off to the Parcel
     * constructor below.
     */
    public static final Creator<Flycation> CREATOR = new Creator<Flycation>() {
        @Override
        public Flycation createFromParcel(Parcel in) {
            return new Flycation(in);
        }

        @Override
        public Flycation[] newArray(int size) {
            return new Flycation[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read without the
     * matching write shifts every later value. Pages are neither written nor read, so a copy built
     * here returns null from getPages, which toString allows for.
     */
    protected Flycation(Parcel parcel) {
        flag = parcel.readByte() == 1;
        notificationId = parcel.readInt();
        postTime = parcel.readLong();
        vibratePattern = parcel.createLongArray();
        packageName = parcel.readString();
        tag = parcel.readString();
        key = parcel.readString();
        packageHash = parcel.readString();
        contentHash = parcel.readString();
        identifier = parcel.readString();
        conversation = parcel.readString();
        // Each readParcelable uses the loader of the expected class, and a null that was written
        // comes back as null.
        sound = parcel.readParcelable(Uri.class.getClassLoader());
        picture = parcel.readParcelable(Picture.class.getClassLoader());
        extras = parcel.readBundle(Bundle.class.getClassLoader());
        // Pairs with writeTypedArray in writeToParcel, which writes the length and then each
        // Action.
        actions = parcel.createTypedArray(Action.CREATOR);
        contentIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
    }

    public int getNotificationId() {
        return notificationId;
    }

    public long getPostTime() {
        return postTime;
    }

    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getPackageHash() {
        return packageHash;
    }

    public String getContentHash() {
        return contentHash;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getConversation() {
        return conversation;
    }

    public Uri getSound() {
        return sound;
    }

    public Picture getPicture() {
        return picture;
    }

    public Page[] getPages() {
        return pages;
    }

    public Action[] getActions() {
        return actions;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    /**
     * Looked up again on every call; the constructor treats a null result as meaning no provider.
     */
    public ConversationProviders.ConversationProvider getProvider() {
        return ConversationProviders.get(packageName);
    }

    /**
     * The text getters read from the copied bundle and give null when the key was absent or its
     * value was null.
     */
    public CharSequence getTitle() {
        return extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
    }

    public CharSequence getText() {
        return extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
    }

    public CharSequence getBigText() {
        return extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT);
    }

    public CharSequence getSummaryText() {
        return extras.getCharSequence(NotificationCompat.EXTRA_SUMMARY_TEXT);
    }

    /**
     * Builds a multi-line dump with one line per page, action, remote input, text line and
     * vibration entry; for example, a pattern {0, 200} adds "vibrate: 0" and "vibrate: 200". The
     * pages count falls back to 0 when pages is null, while sound and picture lines appear only
     * when they are set.
     */
    @Override
    public String toString() {

        String s = "Flycation { \n" +
                "package: " + getPackageName() + "\n" +
                "id: " + getNotificationId() + "\n" +
                "tag: " + getTag() + "\n" +
                "time: " + getPostTime() + "\n" +
                "identifier: " + getIdentifier() + "\n" +
                "conversation: " + getConversation() + "\n" +
                "title: " + getTitle() + "\n" +
                "text: " + getText() + "\n" +
                "bigtext: " + getBigText() + "\n" +
                "summarytext: " + getSummaryText() + "\n" +
                "subtext: " + getSubText() + "\n" +
                "infotext: " + getInfoText() + "\n" +
                "pages: " + (getPages() != null ? getPages().length : 0) + "\n" +
                "actions: " + getActions().length + "\n";

        if (getPages() != null) {

            for (Page page : getPages()) {
                s += page.toString() + "\n";
            }
        }

        if (getActions() != null) {

            for (Action action : getActions()) {
                s += "action: " + action.getTitle() + "\n";

                if (action.getRemoteInputs() != null) {
                    for (Remote remote : action.getRemoteInputs()) {
                        s += "remote of action: label - " + remote.getLabel() + " result - " + remote.getResultKey() + " form - " + remote.isAllowFreeFormInput() + "\n";
                    }
                }
            }
        }

        // Null when the notification had no text lines, so this block adds nothing.
        if (getTextLines() != null) {

            for (CharSequence charSequence : getTextLines()) {
                s += "line: " + charSequence + "\n";
            }
        }

        if (getVibratePattern() != null) {
            for (long aPattern : getVibratePattern()) {
                s += "vibrate: " + aPattern + "\n";
            }
        }

        if (getSound() != null) {
            s += "sound: " + getSound() + "\n";
        }

        if (getPicture() != null) {
            s += "picture: " + picture.getPath() + "\n";
        }

        s += "}";

        return s;
    }

    public CharSequence getSubText() {
        return extras.getCharSequence(NotificationCompat.EXTRA_SUB_TEXT);
    }

    public CharSequence getInfoText() {
        return extras.getCharSequence(NotificationCompat.EXTRA_INFO_TEXT);
    }

    public CharSequence[] getTextLines() {
        return extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES);
    }

    /**
     * Field order here is the contract with the Parcel constructor; extras go as one bundle
     * holding only the copied text keys.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (flag ? 1 : 0));
        dest.writeInt(notificationId);
        dest.writeLong(postTime);
        dest.writeLongArray(vibratePattern);
        dest.writeString(packageName);
        dest.writeString(tag);
        dest.writeString(key);
        dest.writeString(packageHash);
        dest.writeString(contentHash);
        dest.writeString(identifier);
        dest.writeString(conversation);
        dest.writeParcelable(sound, flags);
        dest.writeParcelable(picture, flags);
        dest.writeBundle(extras);
        // Writes the array length followed by each Action's own writeToParcel output.
        dest.writeTypedArray(actions, flags);
        dest.writeParcelable(contentIntent, flags);
    }

    /**
     * Holds the title and text of one wearable page in its own bundle, and that bundle is the
     * whole parcel form.
     */
    public static class Page implements Parcelable {

        public static final Creator<Page> CREATOR = new Creator<Page>() {
            @Override
            public Page createFromParcel(Parcel in) {
                return new Page(in);
            }

            @Override
            public Page[] newArray(int size) {
                return new Page[size];
            }
        };

        private Bundle extras;

        /**
         * If the page has no extras, the bundle stays empty and both getters return null.
         */
        public Page(Notification notification) {
            extras = new Bundle();

            if (notification.extras != null) {
                extras.putCharSequence(NotificationCompat.EXTRA_TITLE, notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE));
                extras.putCharSequence(NotificationCompat.EXTRA_TEXT, notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT));
            }
        }

        protected Page(Parcel parcel) {
            extras = parcel.readBundle(Bundle.class.getClassLoader());
        }

        public CharSequence getTitle() {
            return extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
        }

        public CharSequence getText() {
            return extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {

            String s = "Page {\n" +
                    "title: " + getTitle() + "\n" +
                    "text: " + getText() + "\n";

            s += "}";

            return s;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            dest.writeBundle(extras);
        }
    }

    /**
     * Copies a NotificationCompat.Action: icon, title, extras and intent, plus each remote input
     * wrapped as a Remote.
     */
    public static class Action implements Parcelable {

        private int icon;

        private CharSequence title;
        private Remote[] remoteInputs;
        private Bundle extras;
        private PendingIntent actionIntent;

        public static final Creator<Action> CREATOR = new Creator<Action>() {
            @Override
            public Action createFromParcel(Parcel in) {
                return new Action(in);
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };

        public Action() {
        }

        /**
         * Read order matches writeToParcel: icon, extras, intent, remotes, then a one-entry bundle
         * holding the title under "title".
         */
        protected Action(Parcel parcel) {
            icon = parcel.readInt();
            extras = parcel.readBundle(Bundle.class.getClassLoader());
            actionIntent = parcel.readParcelable(PendingIntent.class.getClassLoader());
            remoteInputs = parcel.createTypedArray(Remote.CREATOR);
            title = parcel.readBundle(Bundle.class.getClassLoader()).getCharSequence("title");
        }

        /**
         * remoteInputs stays null when the source action has none; otherwise it is an array of the
         * same length, one Remote per input.
         */
        public Action(NotificationCompat.Action action) {
            icon = action.getIcon();
            title = action.getTitle();
            extras = action.getExtras();
            actionIntent = action.getActionIntent();

            if (action.getRemoteInputs() != null) {
                remoteInputs = new Remote[action.getRemoteInputs().length];

                for (int i = 0, c = action.getRemoteInputs().length; i < c; i++)
                    remoteInputs[i] = new Remote(action.getRemoteInputs()[i]);
            }
        }

        public CharSequence getTitle() {
            return title;
        }

        public Remote[] getRemoteInputs() {
            return remoteInputs;
        }

        public PendingIntent getActionIntent() {
            return actionIntent;
        }

        /**
         * Returns true as soon as one remote input allows free-form text. A null array gives
         * false, and so do inputs that all disallow it, for example two inputs offering choices
         * only.
         */
        public boolean hasFreeFormInput() {

            if (getRemoteInputs() == null)
                return false;

            for (Remote remote : getRemoteInputs()) {

                if (remote.allowFreeFormInput)
                    return true;
            }

            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(icon);
            dest.writeBundle(extras);
            dest.writeParcelable(actionIntent, flags);
            dest.writeTypedArray(remoteInputs, flags);
            // The title is wrapped in its own bundle under "title", and the Parcel constructor
            // unwraps it with the same key.
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            dest.writeBundle(bundle);
        }
    }

    /**
     * Copies a RemoteInput: free-form flag, result key, label, choices and extras.
     */
    public static class Remote implements Parcelable {

        private boolean allowFreeFormInput;
        private String resultKey;
        private CharSequence label;
        private CharSequence[] choices;
        private Bundle extras;

        public static final Creator<Remote> CREATOR = new Creator<Remote>() {
            @Override
            public Remote createFromParcel(Parcel in) {
                return new Remote(in);
            }

            @Override
            public Remote[] newArray(int size) {
                return new Remote[size];
            }
        };

        public Remote() {
        }

        /**
         * Read order matches writeToParcel: the flag byte, result key, extras bundle, then one
         * bundle holding label and choices.
         */
        protected Remote(Parcel parcel) {
            allowFreeFormInput = parcel.readByte() == 1;
            resultKey = parcel.readString();
            extras = parcel.readBundle(Bundle.class.getClassLoader());
            Bundle bundle = parcel.readBundle(Bundle.class.getClassLoader());
            label = bundle.getCharSequence("label");
            choices = bundle.getCharSequenceArray("choices");
        }

        /**
         * A null input leaves the defaults, false and all nulls.
         */
        public Remote(RemoteInput remote) {
            if (remote != null) {
                allowFreeFormInput = remote.getAllowFreeFormInput();
                resultKey = remote.getResultKey();
                label = remote.getLabel();
                choices = remote.getChoices();
                extras = remote.getExtras();
            }
        }

        public boolean isAllowFreeFormInput() {
            return allowFreeFormInput;
        }

        public String getResultKey() {
            return resultKey;
        }

        public CharSequence getLabel() {
            return label;
        }

        public CharSequence[] getChoices() {
            return choices;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (allowFreeFormInput ? 1 : 0));
            dest.writeString(resultKey);
            dest.writeBundle(extras);
            Bundle bundle = new Bundle();
            bundle.putCharSequence("label", label);
            bundle.putCharSequenceArray("choices", choices);
            dest.writeBundle(bundle);
        }
    }

    /**
     * Scans every action and skips those without remote inputs, returning true at the first remote
     * that allows free-form text; null actions give false.
     */
    public boolean hasFreeFormInput() {

        if (actions == null)
            return false;

        for (Action action : actions) {

            if (action.getRemoteInputs() != null) {
                for (Remote remote : action.getRemoteInputs()) {

                    if (remote.allowFreeFormInput) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Uses the same scan as hasFreeFormInput but returns the first such action in array order, so
     * the result is non-null exactly when hasFreeFormInput returns true.
     */
    public Flycation.Action getFreeFormInputAction() {

        if (actions == null)
            return null;

        for (Flycation.Action action : actions) {

            if (action.getRemoteInputs() != null) {
                for (Flycation.Remote remote : action.getRemoteInputs()) {

                    if (remote.allowFreeFormInput) {
                        return action;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Keeps only the saved bitmap's dimensions and file path, not the pixels.
     */
    public static class Picture implements Parcelable {

        public static final Creator<Picture> CREATOR = new Creator<Picture>() {
            @Override
            public Picture createFromParcel(Parcel in) {
                return new Picture(in);
            }

            @Override
            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };

        public Picture() {
        }

        private int width;
        private int height;
        private String path;

        /**
         * Reads width, height and path in the order writeToParcel writes them.
         */
        public Picture(Parcel parcel) {
            width = parcel.readInt();
            height = parcel.readInt();
            path = parcel.readString();
        }

        /**
         * The setters return this so the Flycation constructor can chain them.
         */
        public Picture setWidth(int width) {
            this.width = width;
            return this;
        }

        public Picture setPath(String path) {
            this.path = path;
            return this;
        }

        public String getPath() {
            return path;
        }

        public Picture setHeight(int height) {
            this.height = height;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(path);
        }
    }
}
