/*
 * Holds one chat message, made up of an id, a sender and a text, and carries it across Android
 * parcels. The setters return the instance so calls can be chained. writeToParcel and the Parcel
 * constructor form a matched pair: first an int id, then one Bundle that holds both CharSequence
 * fields.
 */
package com.cydera.flychat.notification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ChatMessage implements Parcelable {

    private int messageId;

    private CharSequence from;

    private CharSequence text;

    public ChatMessage() {
    }

    /**
     * Reads in the same order that writeToParcel writes. The sender and text come out of the
     * Bundle under the keys "FROM" and "TEXT", so both sides must use identical keys.
     */
    public ChatMessage(Parcel in) {
        messageId = in.readInt();

        Bundle bundle = in.readBundle(Bundle.class.getClassLoader());
        from = bundle.getCharSequence("FROM");
        text = bundle.getCharSequence("TEXT");
    }

    public ChatMessage setMessageId(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public ChatMessage setFrom(CharSequence from) {
        this.from = from;
        return this;
    }

    public ChatMessage setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CharSequence getFrom() {
        return from;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public CharSequence getText() {
        return text;
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        // Putting the CharSequences in a Bundle lets the Parcel carry them. A null sender or text
        // is stored as null and read back as null.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("FROM", from);
        bundle.putCharSequence("TEXT", text);
        dest.writeBundle(bundle);
    }
}
