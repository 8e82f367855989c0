/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the body of a message. Each
 * kind carries a MessageTag, encodes itself to JSON bytes for the wire and has a constructor
 * taking those bytes back.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();

    /** The app attaches no sender info to its messages, so there is none to encode. */
    public JSONObject getJSONUserInfo() {
        return null;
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
