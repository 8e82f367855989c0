package com.daldevel.f4c.processor.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flag 3 as VideoMessage, so these are also persisted and counted.
 */
@MessageTag(value = "stkj:coin", flag = 3)
public class CoinMessage extends MessageContent {
    private static final String TAG = "CoinMessage";

    private String content;

    public static CoinMessage obtain(String content) {
        CoinMessage message = new CoinMessage();
        message.setContent(content);
        return message;
    }

    public CoinMessage() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            object.put("content", getContent());
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CoinMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getContent());
    }

    protected CoinMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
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
