/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): shared JSON reading and
 * writing of the message kinds below.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class JsonContent {

    static JSONObject read(byte[] data) {
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    static byte[] write(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return object.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonContent() {
    }
}
