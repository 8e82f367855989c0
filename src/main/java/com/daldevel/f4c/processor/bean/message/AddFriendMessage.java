/*
 * Rong IM message type tagged stkj:add_friend; its whole body is ContentMessage's single content
 * string. Each constructor defers to the matching ContentMessage constructor, for either JSON
 * bytes or a parcel. CREATOR lets the IM library rebuild the message from a parcel.
 */
package com.daldevel.f4c.processor.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Same flag 3 as VideoMessage, so these are also persisted and counted.
 */
@MessageTag(value = "stkj:add_friend", flag = 3)
public class AddFriendMessage extends ContentMessage {

    /**
     * Builds an outgoing message by setting content on a fresh instance.
     */
    public static AddFriendMessage obtain(String content) {
        AddFriendMessage message = new AddFriendMessage();
        message.setContent(content);
        return message;
    }

    public AddFriendMessage() {
    }

    /**
     * Used for received bytes; a body that fails to parse leaves content null.
     */
    public AddFriendMessage(byte[] data) {
        super(data);
    }

    protected AddFriendMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<AddFriendMessage> CREATOR = new Parcelable.Creator<AddFriendMessage>() {
        @Override
        public AddFriendMessage createFromParcel(Parcel source) {
            return new AddFriendMessage(source);
        }

        @Override
        public AddFriendMessage[] newArray(int size) {
            return new AddFriendMessage[size];
        }
    };
}
