/*
 * Rong IM message tagged stkj:coin that adds nothing to ContentMessage. obtain wraps a content
 * string for sending, the byte[] constructor decodes a received JSON body, and the Parcel
 * constructor with CREATOR restores one from a parcel.
 */
package com.daldevel.f4c.processor.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

/**
 * Same flag 3 as VideoMessage, so these are also persisted and counted.
 */
@MessageTag(value = "stkj:coin", flag = 3)
public class CoinMessage extends ContentMessage {

    public static CoinMessage obtain(String content) {
        CoinMessage message = new CoinMessage();
        message.setContent(content);
        return message;
    }

    public CoinMessage() {
    }

    public CoinMessage(byte[] data) {
        super(data);
    }

    /**
     * Reached from CREATOR; it reads the single string that ContentMessage.writeToParcel wrote.
     */
    protected CoinMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CoinMessage> CREATOR = new Parcelable.Creator<CoinMessage>() {
        @Override
        public CoinMessage createFromParcel(Parcel source) {
            return new CoinMessage(source);
        }

        @Override
        public CoinMessage[] newArray(int size) {
            return new CoinMessage[size];
        }
    };
}
