/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a shared place, shown by its
 * name. The app sends none; it only shows received ones.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:LBSMsg", flag = 3)
public class LocationMessage extends MessageContent {
    /**
     * Keeps only the place name; the SDK's also has latitude, longitude and a thumbnail.
     */
    private String poi;

    public LocationMessage(byte[] data) {
        poi = JsonContent.read(data).optString("poi", null);
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public byte[] encode() {
        return JsonContent.write("poi", poi);
    }
}
