/*
 * Declares the typed parse contract that the parsers here implement, with a nested helper they use
 * to turn raw text into a JSONObject.
 */
package com.daldevel.f4c.processor.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {

    /**
     * @param str json string
     * @return the parsed bean
     */
    T parse(String str);

    class JsonHelper {
        /**
         * Logs and returns null when the text is not a JSON object, so callers test for null
         * instead of catching.
         */
        public static JSONObject toJsonObject(String str) {
            JSONObject json = null;
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                Log.e("Helper", "JSONParser.str can not be json", e);
            }
            return json;
        }
    }

}
