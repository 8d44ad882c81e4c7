/*
 * Stand-in for the RongCloud chat SDK (io.rong.message, not served by any registry): a notice
 * shown in a conversation as plain text.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

    private final String mMessage;

    private InformationNotificationMessage(String message) {
        mMessage = message;
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return mMessage;
    }
}
