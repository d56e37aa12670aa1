/*
 * Stand-in for RongCloud IMLib's Conversation (an IM service that can't be had here): the
 * conversation types whose names key the conversation-list settings.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
