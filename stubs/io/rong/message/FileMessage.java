/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a file message. The app sends
 * none and shows no preview for it.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:FileMsg", flag = 3)
public class FileMessage extends MessageContent {
    /**
     * Keeps only the name; the SDK's file message also has size and type.
     */
    private String name;

    public FileMessage(byte[] data) {
        name = JsonContent.read(data).optString("name", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.write("name", name);
    }
}
