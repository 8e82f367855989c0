/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a group notice. The app sends
 * none; the chat shows it as a notice row.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:GrpNtf", flag = 1)
public class GroupNotificationMessage extends MessageContent {
    /**
     * Keeps only the text; the SDK's notice also has operator, operation and data.
     */
    private String message;

    public GroupNotificationMessage(byte[] data) {
        message = JsonContent.read(data).optString("message", null);
    }

    @Override
    public byte[] encode() {
        return JsonContent.write("message", message);
    }
}
