/*
 * Stand-in for the RongCloud chat SDK (io.rong.imlib, not served by any registry): the
 * conversation kinds. getName() is the kind's path segment in a rong:// conversation URI.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        SYSTEM("system");

        private final String mName;

        ConversationType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }
}
