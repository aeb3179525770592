/*
 * Holds a page of messages read from JSON; Jackson fills both fields directly, and the getters
 * only expose them.
 */
package com.evmemex.health.remote.model;

import com.evmemex.health.model.CHMessage;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of messages plus the user's unread count.
 */
public class MessagesResponse {

    @JsonProperty("messages")
    private CHMessage[] messages;

    /**
     * Stays 0 when the key is missing from the reply.
     */
    @JsonProperty("unread_messages")
    private int unreadMessagesCount;

    public CHMessage[] getMessages() {
        return messages;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }
}
