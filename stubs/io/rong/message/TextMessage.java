/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a text message.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public TextMessage() {
    }

    public TextMessage(byte[] data) {
        content = JsonContent.read(data).optString("content", null);
    }

    public String getContent() {
        return content;
    }

    /**
     * Sender info is dropped here; the SDK's text message carries it under "user".
     */
    @Override
    public byte[] encode() {
        return JsonContent.write("content", content);
    }
}
