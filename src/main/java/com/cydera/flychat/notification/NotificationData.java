/*
 * Captures a posted status bar notification as a parcelable snapshot that can be passed between
 * Android components. The StatusBarNotification constructor copies ids, timing, sound and
 * vibration, the encoded icons, a fixed set of text extras, the wearable pages and both wearable
 * and main actions. It then asks the AppRegistry handler for this package for a tag and a
 * conversation, and saves any attached big picture to a file through ImageSaver. The nested
 * Picture, PageData, ActionData and RemoteInputData types each wrap one part, so the tree is
 * written by writeToParcel and rebuilt by Parcel constructors that read the fields in the same
 * order. The reply helpers search the action arrays for a remote input that accepts typed text.
 */
package com.cydera.flychat.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.cydera.flychat.apps.AppRegistry;
import com.cydera.flychat.util.BitmapCodec;
import com.cydera.flychat.util.ImageSaver;
import com.cydera.flychat.util.NotificationText;

import java.util.Arrays;

/**
 * Notification content wrapped in Android {@link android.os.Parcelable} structure.
 */
public class NotificationData implements Parcelable {

    /**
     * Required by the Parcelable contract. It sends unparceling to the protected Parcel
     * constructor and builds typed arrays of the requested size.
     */
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    /** Open flag, carried through parcels. */
    private boolean open;

    /** @see StatusBarNotification#getId() */
    private int notificationId;

    /** @see StatusBarNotification#getPostTime() */
    private long postTime;

    /** @see Notification#vibrate */
    private long[] vibratePattern;

    /** @see StatusBarNotification#getPackageName() */
    private String packageName;

    /** @see StatusBarNotification#getTag() */
    private String tag;

    /** @see StatusBarNotification#getKey() */
    private String key;

    /** Small icon, encoded by {@link NotificationText#encodeSmallIcon(Context, Notification, String)}. */
    private String smallIcon;

    /** Large icon, encoded by {@link NotificationText#encodeLargeIcon(Context, Notification)}. */
    private String largeIcon;

    /** {@link AppRegistry.AppHandler#getNotificationTag(Context, NotificationData)} */
    private String identifier;

    /** {@link AppRegistry.AppHandler#getConversation(Context, NotificationData)} */
    private String conversation;

    /** @see Notification#sound */
    private Uri sound;

    /** Attached picture. */
    private Picture picture;

    /** Copied text extras of the notification. */
    private Bundle extras;

    /** Wearable pages. */
    private PageData[] pages;

    /** @see Notification#contentIntent */
    private PendingIntent contentIntent;

    /** Wearable actions. */
    private ActionData[] wearActions;

    /** @see Notification#actions */
    private ActionData[] mainActions;

    /**
     * Leaves every field unset, including extras. A caller must call setExtras before using
     * getTitle, the other text getters or toString, because each of them reads from that bundle.
     */
    public NotificationData() {
    }

    /**
     * Creates new wrapper object from a posted {@link StatusBarNotification}.
     *
     * @param sbn Posted notification.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public NotificationData(Context context, StatusBarNotification sbn) {
        // Plain copies from the posted notification. The vibrate array is assigned rather than
        // cloned, so this object and the Notification share the same array object.
        notificationId = sbn.getId();
        postTime = sbn.getPostTime();
        vibratePattern = sbn.getNotification().vibrate;
        packageName = sbn.getPackageName();
        tag = sbn.getTag();
        // getKey exists only from KITKAT_WATCH (API 20) on, so older devices leave key null.
        key = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? sbn.getKey() : null;

        // The text is sanitized twice in a row; both passes run on the output of encodeSmallIcon.
        smallIcon = BitmapCodec.sanitize(BitmapCodec.sanitize(NotificationText.encodeSmallIcon(context, sbn.getNotification(), sbn.getPackageName())));
        largeIcon = BitmapCodec.sanitize(BitmapCodec.sanitize(NotificationText.encodeLargeIcon(context, sbn.getNotification())));
        sound = sbn.getNotification().sound;

        // Copy the text extras into a fresh bundle.
        extras = new Bundle();
        // Only these seven text keys are copied. Other extras, including EXTRA_PICTURE, stay out
        // of this bundle, and the picture is handled separately below. If the notification has no
        // extras, the bundle stays empty and each text getter returns null instead of throwing.
        if (sbn.getNotification().extras != null) {
            extras.putCharSequence(Notification.EXTRA_TITLE, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
            extras.putCharSequence(Notification.EXTRA_TEXT, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            extras.putCharSequence(Notification.EXTRA_BIG_TEXT, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
            extras.putCharSequence(Notification.EXTRA_SUMMARY_TEXT, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT));
            extras.putCharSequence(Notification.EXTRA_SUB_TEXT, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_SUB_TEXT));
            extras.putCharSequence(Notification.EXTRA_INFO_TEXT, sbn.getNotification().extras.getCharSequence(Notification.EXTRA_INFO_TEXT));
            extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, sbn.getNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        }

        // Stored so that a caller can later fire the notification's tap action through
        // getContentIntent.
        contentIntent = sbn.getNotification().contentIntent;

        // Pages and actions from the wearable extender
        NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender(sbn.getNotification());
        // Builds one PageData per wearable page, and each PageData keeps only that page's title
        // and text.
        pages = new PageData[extender.getPages().size()];
        for (int i = 0, j = extender.getPages().size(); i < j; i++) {
            pages[i] = new PageData(extender.getPages().get(i));
        }

        // A null action list from the extender produces an empty array, so wearActions is never
        // null after this constructor.
        wearActions = new ActionData[(extender.getActions() != null) ? extender.getActions().size() : 0];
        for (int i = 0, j = wearActions.length; i < j; i++) {
            wearActions[i] = new ActionData(extender.getActions().get(i));
        }

        // Notification.actions may be null when no buttons were added. That case gives an empty
        // mainActions array, so the loop below does not run.
        mainActions = new ActionData[(sbn.getNotification().actions != null) ?
                sbn.getNotification().actions.length : 0];
        for (int i = 0, j = mainActions.length; i < j; i++) {
            mainActions[i] = new ActionData(sbn.getNotification().actions[i]);
        }

        // Resolve app-specific data
        AppRegistry.AppHandler app = resolveRules();
        // Runs after the fields above are filled in, because the handler receives this object and
        // everything it might read must already be set. picture is still null at this point. When
        // getHandler returns null for the package, identifier and conversation stay null.
        if (app != null) {
            identifier = app.getNotificationTag(context, this);
            conversation = app.getConversation(context, this);
        }

        /* Save the attached picture with ImageSaver and keep its size and path. */
        Bitmap picture = sbn.getNotification().extras == null ? null : (Bitmap) sbn.getNotification().extras.getParcelable(Notification.EXTRA_PICTURE);
        // The Bitmap itself is not kept. Only its width, its height and the file path returned by
        // ImageSaver.save (as JPEG) are stored, and Picture.getBitmap decodes that file again when
        // asked. A notification without extras or without a picture leaves picture null.
        if (picture != null) {
            this.picture = new Picture().setWidth(picture.getWidth()).setHeight(picture.getHeight())
                    .setPath(ImageSaver.save(context, picture, Bitmap.CompressFormat.JPEG));
        }
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. A field added on one side
     * has to be added at the same position on the other, or every later read gets the wrong bytes.
     */
    protected NotificationData(Parcel in) {
        // open travels as a single byte where 1 means true, so any other byte reads as false.
        open = in.readByte() == 1;
        notificationId = in.readInt();
        postTime = in.readLong();
        // writeLongArray and createLongArray round-trip a null array as null, so a notification
        // without a vibrate pattern stays null here.
        vibratePattern = in.createLongArray();
        packageName = in.readString();
        tag = in.readString();
        key = in.readString();
        smallIcon = in.readString();
        largeIcon = in.readString();
        identifier = in.readString();
        conversation = in.readString();
        sound = in.readParcelable(Uri.class.getClassLoader());
        picture = in.readParcelable(Picture.class.getClassLoader());
        extras = in.readBundle(Bundle.class.getClassLoader());
        // createTypedArray returns null when a null array was written, so action arrays that were
        // null before parceling come back null. The constructor from a notification never produces
        // null action arrays.
        wearActions = in.createTypedArray(ActionData.CREATOR);
        mainActions = in.createTypedArray(ActionData.CREATOR);
        contentIntent = in.readParcelable(PendingIntent.class.getClassLoader());
    }

    /**
     * The write order here is the contract with the Parcel constructor: byte, int, long, long
     * array, seven strings, sound, picture, extras, two action arrays, then the content intent.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte)(open ? 1 : 0));
        dest.writeInt(notificationId);
        dest.writeLong(postTime);
        dest.writeLongArray(vibratePattern);
        dest.writeString(packageName);
        dest.writeString(tag);
        dest.writeString(key);
        dest.writeString(smallIcon);
        dest.writeString(largeIcon);
        dest.writeString(identifier);
        dest.writeString(conversation);
        dest.writeParcelable(sound, flags);
        dest.writeParcelable(picture, flags);
        dest.writeBundle(extras);
        dest.writeTypedArray(wearActions, flags);
        dest.writeTypedArray(mainActions, flags);
        dest.writeParcelable(contentIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Getters and setters

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /**
     * Replacing extras changes what every text getter and toString return. A null bundle makes
     * those calls fail.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setWearActions(ActionData[] wearActions) {
        this.wearActions = wearActions;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setMainActions(ActionData[] mainActions) {
        this.mainActions = mainActions;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTag() {
        return tag;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getKey() {
        return key;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getLargeIcon() {
        return largeIcon;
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

    public ActionData[] getWearActions() {
        return wearActions;
    }

    public ActionData[] getMainActions() {
        return mainActions;
    }

    /**
     * Returns assigned content intent for currect notification.
     *
     * @return Content intent.
     */
    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    /**
     * Returns the app handler for current notification.
     *
     * @return Handler for current notification.
     * @see AppRegistry.AppHandler
     */
    public AppRegistry.AppHandler resolveRules() {
        // Looks the handler up by package name only, so packageName must be set first. The
        // constructor calls it, and it can be called again after setPackageName.
        return AppRegistry.getHandler(packageName);
    }

    /**
     * Returns the title part of the notification.
     *
     * @return Title {@link CharSequence}.
     * @see Notification.Builder#setContentTitle(CharSequence)
     */
    public CharSequence getTitle() {
        // Like every text getter below, this reads from the copied extras bundle. A key that was
        // absent on the original notification gives null.
        return extras.getCharSequence(Notification.EXTRA_TITLE);
    }

    /**
     * Returns main body of the notification.
     *
     * @return Text {@link CharSequence}.
     * @see Notification.Builder#setContentText(CharSequence)
     */
    public CharSequence getText() {
        return extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /**
     * Returns uncollapsed text content.
     *
     * @return Uncollapsed text content.
     *
     * @see Notification.BigTextStyle#bigText(CharSequence)
     */
    public CharSequence getBigText() {
        return extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
    }

    /**
     * Returns the summary text, if available.
     *
     * @return Summary text if available, otherwise null.
     *
     * @see Notification.BigTextStyle#setSummaryText(CharSequence)
     */
    public CharSequence getSummaryText() {
        return extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT);
    }

    /**
     * Returns subText part of the notification text.
     *
     * @return Sub text {@link CharSequence}.
     *
     * @see Notification.Builder#setSubText(CharSequence)
     */
    public CharSequence getSubText() {
        return extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
    }

    /**
     * Returns infoText part of the notification text.
     *
     * @return Info text {@link CharSequence}.
     *
     * @see Notification.Builder#setContentInfo(CharSequence)
     */
    public CharSequence getInfoText() {
        return extras.getCharSequence(Notification.EXTRA_INFO_TEXT);
    }

    /**
     * Returns lines used in {@link android.app.Notification.InboxStyle} notifications.
     *
     * @return Found lines in {@link CharSequence}.
     *
     * @see Notification.InboxStyle#addLine(CharSequence)
     */
    public CharSequence[] getLines() {
        // Returns the InboxStyle lines as an array, or null when the notification had none.
        return extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
    }

    /**
     * Wear free form input fields.
     *
     * @return True if either of currently available free form input fields supports free input.
     */
    public boolean hasWearFreeFormInput() {
        // Walks the wearable actions in order and stops at the first remote input that allows free
        // form text. A null action array or a null remoteInputs array is skipped, so missing or
        // empty lists give false.
        if (wearActions != null) {
            for (ActionData action : wearActions) {
                if (action.getRemoteInputs() != null) {
                    for (RemoteInputData remote : action.getRemoteInputs()) {
                        if (remote.allowFreeFormInput) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Main free form input fields.
     *
     * @return True if either of currently available free form input fields supports free input.
     */
    public boolean hasMainFreeFormInput() {
        // Runs the same scan as hasWearFreeFormInput, but over mainActions, which come from
        // Notification.actions instead of the wearable extender.
        if (mainActions != null) {
            for (ActionData action : mainActions) {
                if (action.getRemoteInputs() != null) {
                    for (RemoteInputData remote : action.getRemoteInputs()) {
                        if (remote.allowFreeFormInput) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Wear actions with free form input fields.
     *
     * @return Action data object with either of its remote inputs is free form editable.
     */
    public ActionData getWearReplyAction() {
        // Returns the first wearable action with at least one free form remote input, so later
        // matches are never seen. Example: for actions [A with choices only, B with free form], A
        // is passed over and B is returned. The result is null when nothing qualifies.
        if (wearActions != null) {
            for (ActionData action : wearActions) {
                if (action.getRemoteInputs() != null) {
                    for (RemoteInputData remote : action.getRemoteInputs()) {
                        if (remote.allowFreeFormInput) {
                            return action;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Main actions with free form input fields.
     *
     * @return Action data object with either of its remote inputs is free form editable.
     */
    public ActionData getMainReplyAction() {
        // Same search over mainActions, with the same first-match rule. Callers must handle a null
        // result when no main action accepts typed input.
        if (mainActions != null) {
            for (ActionData action : mainActions) {
                if (action.getRemoteInputs() != null) {
                    for (RemoteInputData remote : action.getRemoteInputs()) {
                        if (remote.allowFreeFormInput) {
                            return action;
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        // Calls the text getters, so it needs a non-null extras just as they do. Arrays are shown
        // through Arrays.toString, which prints "null" for null arrays.
        return "Flycation{" +
                "open=" + open +
                ", id=" + notificationId +
                ", time=" + postTime +
                ", vibrate=" + Arrays.toString(vibratePattern) +
                ", pkg='" + packageName + '\'' +
                ", tag='" + tag + '\'' +
                ", key='" + key + '\'' +
                "\n, identifier='" + identifier + '\'' +
                "\n, conversation='" + conversation + '\'' +
                "\n, sound=" + sound +
                "\n, picture=" + picture +
                "\n, title='" + getTitle() + '\'' +
                "\n, text='" + getText() + '\'' +
                "\n, subText='" + getSubText() + '\'' +
                "\n, bigText='" + getBigText() + '\'' +
                "\n, summaryText='" + getSummaryText() + '\'' +
                "\n, infoText='" + getInfoText() + '\'' +
                "\n, lines=" + Arrays.toString(getLines()) +
                "\n, pages=" + Arrays.toString(pages) +
                "\n, wearActions=" + Arrays.toString(wearActions) +
                "\n, mainActions=" + Arrays.toString(mainActions) +
                '}';
    }

    /**
     * Describes a saved image by its size and file path rather than by its pixels, so it parcels
     * as two ints and a string.
     */
    public static class Picture implements Parcelable {

        /** Width of the image. */
        private int width;

        /** Height of the image. */
        private int height;

        /** Path of the saved image. */
        private String path;

        /**
         * Reads width, height and path in the same order that writeToParcel writes them.
         */
        public Picture(Parcel in) {
            width = in.readInt();
            height = in.readInt();
            path = in.readString();
        }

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

        public Picture setWidth(int width) {
            this.width = width;
            return this;
        }

        public Picture setHeight(int height) {
            this.height = height;
            return this;
        }

        public Picture setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Used with the chaining setters when the outer constructor records a saved picture.
         */
        public Picture() {
        }

        public String getPath() {
            return path;
        }

        /**
         * The saved image, read back from its path; null when there is none.
         */
        public Bitmap getBitmap() {
            // Decodes the file again on every call and caches nothing. BitmapFactory.decodeFile
            // also gives null when the file cannot be decoded.
            return path == null ? null : BitmapFactory.decodeFile(path);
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

        @Override
        public String toString() {
            return "Picture{" +
                    "width=" + width +
                    ", height=" + height +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    /**
     * Keeps only the title and text of one wearable page, in its own Bundle that is parceled
     * whole.
     */
    public static class PageData implements Parcelable {

        private Bundle extras;

        public PageData(Notification page) {
            this.extras = new Bundle();
            // A page without extras gets an empty bundle, so both getters return null for it.
            if (page.extras != null) {
                this.extras.putCharSequence(Notification.EXTRA_TITLE, page.extras.getCharSequence(Notification.EXTRA_TITLE));
                this.extras.putCharSequence(Notification.EXTRA_TEXT, page.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }

        protected PageData(Parcel in) {
            extras = in.readBundle(Bundle.class.getClassLoader());
        }

        public static final Creator<PageData> CREATOR = new Creator<PageData>() {
            @Override
            public PageData createFromParcel(Parcel in) {
                return new PageData(in);
            }

            @Override
            public PageData[] newArray(int size) {
                return new PageData[size];
            }
        };

        public CharSequence getTitle() {
            return extras.getCharSequence(Notification.EXTRA_TITLE);
        }

        public CharSequence getText() {
            return extras.getCharSequence(Notification.EXTRA_TEXT);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeBundle(extras);
        }

        @Override
        public String toString() {
            return "Page{" +
                    "title=" + getTitle() +
                    ", text=" + getText() +
                    '}';
        }
    }

    /**
     * Parcelable copy of an action button from either the platform or the support library. Both
     * constructors fill the same fields, so parceling and the reply helpers treat actions from
     * either source alike.
     */
    public static class ActionData implements Parcelable {

        /** @see NotificationCompat.Action#getIcon() */
        private int icon;

        /** @see Notification.Action#title */
        private CharSequence title;

        /** @see Notification.Action#getExtras() */
        private Bundle extras;

        /** @see Notification.Action#actionIntent */
        private PendingIntent actionIntent;

        /** @see Notification.Action#getRemoteInputs() */
        private RemoteInputData[] remoteInputs;

        public ActionData() {
        }

        /**
         * The title is read last, from its own Bundle under "title", to mirror writeToParcel. The
         * Bundle is what carries the CharSequence through the Parcel.
         */
        protected ActionData(Parcel in) {
            icon = in.readInt();
            extras = in.readBundle(Bundle.class.getClassLoader());
            actionIntent = in.readParcelable(PendingIntent.class.getClassLoader());
            remoteInputs = in.createTypedArray(RemoteInputData.CREATOR);
            title = in.readBundle(Bundle.class.getClassLoader()).getCharSequence("title");
        }

        public ActionData(Notification.Action action) {
            // Copies only above KITKAT_WATCH (API 21 and later). On older devices every field
            // keeps its default, including a null remoteInputs, so such an action never counts as
            // a reply action. This constructor never sets icon.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                this.title = action.title;
                this.extras = action.getExtras();
                this.actionIntent = action.actionIntent;

                // Null remote inputs stay null rather than becoming an empty array, and
                // hasFreeFormInput and the outer reply helpers check for that case.
                if (action.getRemoteInputs() != null) {
                    this.remoteInputs = new RemoteInputData[action.getRemoteInputs().length];

                    for (int i = 0, j = action.getRemoteInputs().length; i < j; i++) {
                        this.remoteInputs[i] = new RemoteInputData(action.getRemoteInputs()[i]);
                    }
                }
            }
        }

        /**
         * Support library version. It runs on every API level and, unlike the platform
         * constructor, also copies the icon resource id.
         */
        public ActionData(NotificationCompat.Action action) {
            this.icon = action.getIcon();
            this.title = action.getTitle();
            this.extras = action.getExtras();
            this.actionIntent = action.getActionIntent();

            if (action.getRemoteInputs() != null) {
                this.remoteInputs = new RemoteInputData[action.getRemoteInputs().length];

                for (int i = 0, j = action.getRemoteInputs().length; i < j; i++) {
                    this.remoteInputs[i] = new RemoteInputData(action.getRemoteInputs()[i]);
                }
            }
        }

        public static final Creator<ActionData> CREATOR = new Creator<ActionData>() {
            @Override
            public ActionData createFromParcel(Parcel in) {
                return new ActionData(in);
            }

            @Override
            public ActionData[] newArray(int size) {
                return new ActionData[size];
            }
        };

        public RemoteInputData[] getRemoteInputs() {
            return remoteInputs;
        }

        public PendingIntent getActionIntent() {
            return actionIntent;
        }

        /**
         * @return True if either of the remotes supports free form input.
         */
        public boolean hasFreeFormInput() {
            // Returns true at the first remote input that allows free text. A null remoteInputs
            // array gives false.
            if (getRemoteInputs() != null) {
                for (RemoteInputData remote : getRemoteInputs()) {
                    if (remote.allowFreeFormInput) {
                        return true;
                    }
                }
            }

            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order: icon, extras, intent, remote inputs, then a Bundle holding the title.
            // The Parcel constructor reads in exactly this sequence.
            dest.writeInt(icon);
            dest.writeBundle(extras);
            dest.writeParcelable(actionIntent, flags);
            dest.writeTypedArray(remoteInputs, flags);
            Bundle save = new Bundle();
            save.putCharSequence("title", title);
            dest.writeBundle(save);
        }

        @Override
        public String toString() {
            return "Action{" +
                    "icon=" + icon +
                    ", title=" + title +
                    ", remotes=" + Arrays.toString(remoteInputs) +
                    '}';
        }
    }

    /**
     * Parcelable copy of one reply field's settings, taken from either a platform or a support
     * RemoteInput.
     */
    public static class RemoteInputData implements Parcelable {

        /** @see android.app.RemoteInput */
        private boolean allowFreeFormInput;

        /** @see android.app.RemoteInput */
        private String resultKey;

        /** @see android.app.RemoteInput */
        private CharSequence label;

        /** @see android.app.RemoteInput */
        private CharSequence[] choices;

        /** @see android.app.RemoteInput */
        private Bundle extras;

        /**
         * allowFreeFormInput is one byte where 1 means true. The label and choices then arrive
         * together in a trailing Bundle, matching writeToParcel.
         */
        protected RemoteInputData(Parcel in) {
            allowFreeFormInput = in.readByte() == 1;
            resultKey = in.readString();
            extras = in.readBundle(Bundle.class.getClassLoader());

            Bundle additional = in.readBundle(Bundle.class.getClassLoader());
            label = additional.getCharSequence("label");
            choices = additional.getCharSequenceArray("choices");
        }

        public static final Creator<RemoteInputData> CREATOR = new Creator<RemoteInputData>() {
            @Override
            public RemoteInputData createFromParcel(Parcel in) {
                return new RemoteInputData(in);
            }

            @Override
            public RemoteInputData[] newArray(int size) {
                return new RemoteInputData[size];
            }
        };

        public RemoteInputData(RemoteInput input) {
            // Below API 21 or with a null input, every field keeps its default, so
            // allowFreeFormInput is false and this input never marks an action as a reply action.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && input != null) {
                this.allowFreeFormInput = input.getAllowFreeFormInput();
                this.resultKey = input.getResultKey();
                this.label = input.getLabel();
                this.choices = input.getChoices();
                this.extras = input.getExtras();
            }
        }

        public RemoteInputData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte)(allowFreeFormInput ? 1 : 0));
            dest.writeString(resultKey);
            dest.writeBundle(extras);

            // Label and choices are packed into a second Bundle after extras. The sequence byte,
            // string, bundle, bundle must match the Parcel constructor.
            Bundle additional = new Bundle();
            additional.putCharSequence("label", label);
            additional.putCharSequenceArray("choices", choices);
            dest.writeBundle(additional);
        }

        public boolean getAllowFreeFormInput() {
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

        /**
         * The support RemoteInput works on every API level, so only a null input leaves the
         * defaults in place.
         */
        public RemoteInputData(android.support.v4.app.RemoteInput input) {
            if (input != null) {
                this.allowFreeFormInput = input.getAllowFreeFormInput();
                this.resultKey = input.getResultKey();
                this.label = input.getLabel();
                this.choices = input.getChoices();
                this.extras = input.getExtras();
            }
        }

        @Override
        public String toString() {
            return "Remote{" +
                    "allowFreeFormInput=" + allowFreeFormInput +
                    ", resultKey='" + resultKey + '\'' +
                    ", label=" + label +
                    ", choices=" + Arrays.toString(choices) +
                    '}';
        }
    }
}
