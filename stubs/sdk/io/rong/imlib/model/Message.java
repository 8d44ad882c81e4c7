/*
 * Stand-in for the RongCloud chat SDK (io.rong.imlib, not served by any registry): one chat
 * message as kept in memory by the stand-in RongIMClient.
 */
package io.rong.imlib.model;

public class Message {

    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final String mSenderUserId;
    private final MessageContent mContent;

    public Message(Conversation.ConversationType conversationType, String targetId,
            String senderUserId, MessageContent content) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mSenderUserId = senderUserId;
        mContent = content;
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public String getSenderUserId() {
        return mSenderUserId;
    }

    public MessageContent getContent() {
        return mContent;
    }
}
