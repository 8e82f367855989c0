/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the body of a message. Each
 * kind carries a MessageTag, encodes itself to JSON bytes for the wire and has a constructor
 * taking those bytes back.
 */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {

    private UserInfo userInfo;

    public abstract byte[] encode();

    /** The sender info a message carries, or null. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The sender info as the "user" JSON of the wire form (id, name, portrait), or null when none is set. */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.putOpt("name", userInfo.getName());
            json.putOpt("portrait", userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Reads the "user" JSON back; null without an id. */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id", null);
        String portrait = json.optString("portrait", null);
        return id == null ? null : new UserInfo(id, json.optString("name", null), portrait == null ? null : Uri.parse(portrait));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** A Message carries its content as its tag and encode() bytes. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
