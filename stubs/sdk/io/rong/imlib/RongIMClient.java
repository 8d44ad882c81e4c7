/*
 * Stand-in for the RongCloud chat SDK (io.rong.imlib, not served by any registry). No chat
 * cloud is reached: messages inserted here are kept in memory for this process, and
 * getMessages gives them back to the conversation screen.
 */
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

    /** Why a connection failed. The stand-in never fails one, so it names no code. */
    public enum ErrorCode {
    }

    /** How RongIM.connect answers. */
    public static abstract class ConnectCallback {

        /** The token was refused; a new one must be fetched. */
        public abstract void onTokenIncorrect();

        /** Connected as the given user. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient sInstance = new RongIMClient();

    private static final List<Message> sMessages = new ArrayList<Message>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** Keeps a message in the given conversation without sending it. */
    public Message insertMessage(Conversation.ConversationType type, String targetId,
            String senderUserId, MessageContent content) {
        Message message = new Message(type, targetId, senderUserId, content);
        synchronized (sMessages) {
            sMessages.add(message);
        }
        return message;
    }

    /** The messages kept for one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> found = new ArrayList<Message>();
        synchronized (sMessages) {
            for (Message message : sMessages) {
                if (message.getConversationType() == type
                        && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                    found.add(message);
                }
            }
        }
        return found;
    }
}
