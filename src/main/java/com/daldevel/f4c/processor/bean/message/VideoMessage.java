/*
 * Chat message content for a shared video, kept in two forms. encode() and the byte[] constructor
 * turn it to and from UTF-8 JSON. writeToParcel and the Parcel constructor, reached through
 * CREATOR, move it between Android components. Both forms carry the same nine fields: coverUrl,
 * videoName, size, url, helpId, coin, wishTitle, md5 and path. speed, currentSize and rightStatus
 * exist only on the object, so after either round-trip they are back at null, 0 and -1.
 */
package com.daldevel.f4c.processor.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the messaging library attaches to this content, so the sender and
 * receiver both need this class registered under the same name.
 */
@MessageTag(value = "stkj:video", flag = 3)
public class VideoMessage extends MessageContent {
    private static final String TAG = "VideoMessage";
    private String coverUrl;
    private String videoName;
    private long size;
    private String url;
    private int helpId;
    private int coin;
    private String speed;
    private long currentSize;
    private int rightStatus = -1;
    private String md5;
    private String path;
    private String wishTitle;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHelpId() {
        return helpId;
    }

    public void setHelpId(int helpId) {
        this.helpId = helpId;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public int getRightStatus() {
        return rightStatus;
    }

    public void setRightStatus(int rightStatus) {
        this.rightStatus = rightStatus;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public String getWishTitle() {
        return wishTitle;
    }

    public void setWishTitle(String wishTitle) {
        this.wishTitle = wishTitle;
    }
    /**
     * status goes into rightStatus, which neither encode nor writeToParcel carries, so it only
     * affects this local object. wishTitle is not set here, so it stays null and encode leaves it
     * out.
     */
    public static VideoMessage obtain(String coverUrl, String videoName, long size, String url, int helpId, int coin, int status, String md5, String path) {

        VideoMessage videoMessage = new VideoMessage();
        videoMessage.setCoverUrl(coverUrl);
        videoMessage.setVideoName(videoName);
        videoMessage.setSize(size);
        videoMessage.setUrl(url);
        videoMessage.setHelpId(helpId);
        videoMessage.setCoin(coin);
        videoMessage.setRightStatus(status);
        videoMessage.setMd5(md5);
        videoMessage.setPath(path);
        return videoMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields back in exactly this order. If a field is added or
        // moved here and not there, every later value lands in the wrong field.
        ParcelUtils.writeToParcel(dest, getCoverUrl());
        ParcelUtils.writeToParcel(dest, getVideoName());
        ParcelUtils.writeToParcel(dest, getSize());
        ParcelUtils.writeToParcel(dest, getUrl());
        ParcelUtils.writeToParcel(dest, getHelpId());
        ParcelUtils.writeToParcel(dest, getCoin());
        ParcelUtils.writeToParcel(dest, getWishTitle());
        ParcelUtils.writeToParcel(dest, getMd5());
        ParcelUtils.writeToParcel(dest, getPath());
    }

    @Override
    public byte[] encode() {
        JSONObject object = new JSONObject();
        try {
            // Null or empty strings are left out instead of being written, so the decoder keeps
            // that field null; for example, a null coverUrl sends no coverUrl key and arrives as
            // null.
            if(!TextUtils.isEmpty(getCoverUrl())){
                object.put("coverUrl", getCoverUrl());
            }
            if(!TextUtils.isEmpty(getVideoName())){
                object.put("videoName", getVideoName());
            }
            // size, helpId and coin are written even when zero, so the receiver gets an explicit 0
            // key for them.
            object.put("size", getSize());
            if(!TextUtils.isEmpty(getUrl())){
                object.put("url", getUrl());
            }
            object.put("helpId", getHelpId());
            object.put("coin", getCoin());
            if(!TextUtils.isEmpty(getWishTitle())){
                object.put("wishTitle", getWishTitle());
            }
            if(!TextUtils.isEmpty(getMd5())){
                object.put("md5", getMd5());
            }
            if(!TextUtils.isEmpty(getPath())){
                object.put("path", getPath());
            }

        } catch (Exception e) {
            // A failure while filling the object is only logged. Bytes are still produced from the
            // keys added before the failure.
            Log.e(TAG, e.getMessage());
        }
        try {
            // Every Java platform must support UTF-8, so the catch below and the null return after
            // it are not reached.
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads must follow the write order of writeToParcel. Fields the parcel lacks, such as speed,
     * currentSize and rightStatus, keep their initial values.
     */
    protected VideoMessage(Parcel in) {
        setCoverUrl(ParcelUtils.readFromParcel(in));
        setVideoName(ParcelUtils.readFromParcel(in));
        setSize(ParcelUtils.readLongFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setHelpId(ParcelUtils.readIntFromParcel(in));
        setCoin(ParcelUtils.readIntFromParcel(in));
        setWishTitle(ParcelUtils.readFromParcel(in));
        setMd5(ParcelUtils.readFromParcel(in));
        setPath(ParcelUtils.readFromParcel(in));
    }

    public VideoMessage() {
    }

    /**
     * Each key is applied only if present, so a payload {"size":10} gives size 10, rightStatus -1
     * and null strings. Malformed JSON makes the JSONObject constructor throw before any setter
     * runs, so the message stays all-default and the exception is logged.
     */
    public VideoMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("coverUrl")) {
                setCoverUrl(jsonObj.optString("coverUrl"));
            }
            if (jsonObj.has("videoName")) {
                setVideoName(jsonObj.optString("videoName"));
            }
            if (jsonObj.has("size")) {
                setSize(jsonObj.optLong("size"));
            }
            if (jsonObj.has("url")) {
                setUrl(jsonObj.optString("url"));
            }
            if (jsonObj.has("helpId")) {
                setHelpId(jsonObj.optInt("helpId"));
            }
            if (jsonObj.has("coin")) {
                setCoin(jsonObj.optInt("coin"));
            }
            if (jsonObj.has("wishTitle")) {
                setWishTitle(jsonObj.optString("wishTitle"));
            }
            if (jsonObj.has("md5")) {
                setMd5(jsonObj.optString("md5"));
            }
            if (jsonObj.has("path")) {
                setPath(jsonObj.optString("path"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }
    /**
     * The Android platform uses this to rebuild instances, going through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {
        @Override
        public VideoMessage createFromParcel(Parcel in) {
            return new VideoMessage(in);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };
}
