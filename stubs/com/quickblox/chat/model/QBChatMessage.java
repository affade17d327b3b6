/*
 * Stand-in for the QuickBlox chat SDK (not served here): a room message, its sender's id and text.
 */
package com.quickblox.chat.model;

public class QBChatMessage {

    private final Integer senderId;
    private final String body;

    public QBChatMessage(Integer senderId, String body) {
        this.senderId = senderId;
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public String getBody() {
        return body;
    }
}
