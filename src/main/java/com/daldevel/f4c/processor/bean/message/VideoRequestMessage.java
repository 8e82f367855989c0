/*
 * Chat message content asking for a video, holding a wanted item, a description, a wish id and a
 * coin amount. encode and the byte[] constructor exchange it as UTF-8 JSON and can carry the
 * sender's user info under "user". writeToParcel and the Parcel constructor, reached through
 * CREATOR, move only the four own fields, so user info is lost in a parcel round-trip. obtain
 * builds an outgoing instance from the four values.
 */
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

@MessageTag(value = "stkj:video_request", flag = 3)
public class VideoRequestMessage extends MessageContent {

    private static final String TAG = "VideoRequestMessage";

    private String want;
    private String desc;
    private int wishId;
    private int coin;

    public String getWant() {
        return want;
    }

    public void setWant(String want) {
        this.want = want;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getWishId() {
        return wishId;
    }

    public void setWishId(int wishId) {
        this.wishId = wishId;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    /**
     * Returns the same CREATOR instance declared at the end of the class.
     */
    public static Parcelable.Creator<VideoRequestMessage> getCREATOR() {
        return CREATOR;
    }

    public VideoRequestMessage(){}

    public static VideoRequestMessage obtain(String want, String desc, int wishId, int coin){
        VideoRequestMessage message = new VideoRequestMessage();
        message.setCoin(coin);
        message.setDesc(desc);
        message.setWant(want);
        message.setWishId(wishId);
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null want or desc is
            // left out of the payload. wishId and coin are always present.
            object.put("want", getWant());
            object.put("desc", getDesc());
            object.put("wishId", getWishId());
            object.put("coin", getCoin());
            if (getJSONUserInfo() != null) {
                object.putOpt("user", getJSONUserInfo());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // UTF-8 support is required on every Java platform, so the null return after this
            // catch is not reached.
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Missing keys keep their defaults: null for the strings, 0 for wishId and coin, no user info.
     */
    public VideoRequestMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("want")) {
                setWant(jsonObj.optString("want"));
            }
            if (jsonObj.has("desc")) {
                setDesc(jsonObj.optString("desc"));
            }
            if (jsonObj.has("wishId")) {
                setWishId(jsonObj.optInt("wishId"));
            }
            if (jsonObj.has("coin")) {
                setCoin(jsonObj.optInt("coin"));
            }
            // getJSONObject throws if "user" is not an object. The setters above have already run
            // by then, so want, desc, wishId and coin stay decoded and only the user info is left
            // unset.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getWant());
        ParcelUtils.writeToParcel(dest, getDesc());
        // The Parcel constructor reads these back in exactly this order; reordering either side
        // swaps values between fields.
        ParcelUtils.writeToParcel(dest, getWishId());
        ParcelUtils.writeToParcel(dest, getCoin());
    }

    protected VideoRequestMessage(Parcel in) {
        setWant(ParcelUtils.readFromParcel(in));
        setDesc(ParcelUtils.readFromParcel(in));
        setWishId(ParcelUtils.readIntFromParcel(in));
        setCoin(ParcelUtils.readIntFromParcel(in));
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<VideoRequestMessage> CREATOR = new Parcelable.Creator<VideoRequestMessage>() {
        @Override
        public VideoRequestMessage createFromParcel(Parcel source) {
            return new VideoRequestMessage(source);
        }

        @Override
        public VideoRequestMessage[] newArray(int size) {
            return new VideoRequestMessage[size];
        }
    };
}
