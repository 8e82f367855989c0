/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the notice left where a
 * message was recalled. The app recalls nothing; it only shows received ones.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RcNtf", flag = 1)
public class RecallNotificationMessage extends MessageContent {
    /**
     * Keeps only the operator; the SDK's notice also has the recall time.
     */
    private String operatorId;

    public RecallNotificationMessage(byte[] data) {
        operatorId = JsonContent.read(data).optString("operatorId", null);
    }

    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public byte[] encode() {
        return JsonContent.write("operatorId", operatorId);
    }
}
