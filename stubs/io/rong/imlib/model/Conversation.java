/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): one entry of the conversation
 * list, a snapshot the client builds from its store.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only three of the SDK's conversation types are declared, with the SDK's own values;
         * types the SDK also has, such as GROUP's neighbours DISCUSSION and CHATROOM, have no
         * constant in this stub.
         */
        PRIVATE(1), GROUP(3), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    private ConversationType conversationType;
    private String targetId;
    private boolean top;
    private String draft;
    private int unreadMessageCount;
    private long receivedTime;
    private String senderUserId;
    private MessageContent latestMessage;

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /** When the latest message was sent or received. */
    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    /** The IM store holds no user names; the list asks the app server for them. */
    public String getSenderUserName() {
        return null;
    }

    public MessageContent getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(MessageContent latestMessage) {
        this.latestMessage = latestMessage;
    }
}
