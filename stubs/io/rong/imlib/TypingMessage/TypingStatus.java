/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): one user typing in a
 * conversation, with the tag of the kind of message being typed.
 */
package io.rong.imlib.TypingMessage;

public class TypingStatus {
    private final String userId;
    private final String typingContentType;
    private final long sentTime;

    public TypingStatus(String userId, String typingContentType, long sentTime) {
        this.userId = userId;
        this.typingContentType = typingContentType;
        this.sentTime = sentTime;
    }

    public String getTypingContentType() {
        return typingContentType;
    }
}
