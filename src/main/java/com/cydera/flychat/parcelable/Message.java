/*
 * Holds one chat message: an integer id, a sender and a text, filled through setters that return
 * this so calls can be chained. Its parcel form is the id as an int followed by a Bundle holding
 * the sender under "FROM" and the text under "TEXT".
 */
package com.cydera.flychat.parcelable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    private int messageId;

    private CharSequence sender;
    private CharSequence text;

    public Message() {

    }

    /**
     * Must read the int first and the bundle second, as writeToParcel writes them; sender or text
     * is null when its key holds no value.
     */
    public Message(Parcel parcel) {
        messageId = parcel.readInt();
        Bundle message = parcel.readBundle(Bundle.class.getClassLoader());
        sender = message.getCharSequence("FROM");
        text = message.getCharSequence("TEXT");
    }

    public int getMessageId() {
        return messageId;
    }

    /**
     * Returning this allows chaining, as in new
     * Message().setMessageId(3).setSender(name).setText(body).
     */
    public Message setMessageId(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public Message setSender(CharSequence sender) {
        this.sender = sender;
        return this;
    }

    public Message setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public CharSequence getSender() {
        return sender;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(messageId);
        // The keys put here must match the ones the Parcel constructor reads, or the sender and
        // text come back null.
        Bundle bundle = new Bundle();
        bundle.putCharSequence("FROM", sender);
        bundle.putCharSequence("TEXT", text);
        dest.writeBundle(bundle);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
