/*
 * Stand-in for the push SDK (com.vivo.push): a pass-through (transmission) message, whose
 * payload the app parses itself.
 */
package com.vivo.push.model;

public class UnvarnishedMessage {
    private final String message;
    private final int targetType;
    private final long msgId;

    public UnvarnishedMessage(String message, int targetType, long msgId) {
        this.message = message;
        this.targetType = targetType;
        this.msgId = msgId;
    }

    public String getMessage() { return message; }
    public int getTargetType() { return targetType; }
    public long getMsgId() { return msgId; }
}
