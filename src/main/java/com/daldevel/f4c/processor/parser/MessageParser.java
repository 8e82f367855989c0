/*
 * Parses a JSON string into a Message: parseMessage builds the object via JsonHelper and toMessage
 * fills it, giving null for unparseable text.
 */
package com.daldevel.f4c.processor.parser;

import com.daldevel.f4c.processor.bean.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser implements JsonParser {
    @Override
    public Object parse(String str) {
        return parseMessage(str);
    }

    public Message parseMessage(String str) {
        JSONObject json = JsonHelper.toJsonObject(str);
        return json == null ? null : toMessage(json);
    }

    public Message toMessage(JSONObject json) {
        Message message = null;
        if (json != null) {
            Message parsed = new Message();

            // "type" is required: if it is absent or not an integer, the exception is swallowed
            // and null is returned. "content" is optional and stays null unless it holds a JSON
            // object.
            try {
                parsed.type = json.getInt("type");
                parsed.content = json.optJSONObject("content");
                message = parsed;
            } catch (JSONException ignored) {

            }

        }
        return message;
    }
}
