/*
 * Base for IM message types whose payload is one string. encode wraps it as a JSON object under
 * the key content and returns UTF-8 bytes; the byte[] constructor unwraps that JSON. writeToParcel
 * and the Parcel constructor move the same string through a parcel, so subclasses only add
 * constructors and a CREATOR.
 */
package com.daldevel.f4c.processor.bean.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message whose body is one content string: its JSON form on the wire and its parcel form.
 */
public abstract class ContentMessage extends MessageContent {

    private String content;

    protected ContentMessage() {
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
            // org.json's put removes the mapping for a null value, so a null content encodes as {}
            // and decodes back to null.
            object.put("content", getContent());
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        try {
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 encoding is unsupported; the caller then receives null.
        return null;
    }

    protected ContentMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            // Without a content key, as for a body encoded from null, content stays null;
            // malformed JSON is logged and also leaves it null.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            Log.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back exactly this one string, so a subclass adding parcel
        // data must write and read it after this.
        ParcelUtils.writeToParcel(dest, getContent());
    }

    protected ContentMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
    }
}
