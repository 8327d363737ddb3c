/*
 * Immutable holder of a single message string; instances come only from getInstance, since the
 * constructor is private.
 */
package com.lorvirio.cloud.room.entity;

public class MessageTransferBicycle {
    public final String message;
    public static MessageTransferBicycle getInstance(String message) {
        return new MessageTransferBicycle(message);
    }

    private MessageTransferBicycle(String message) {
        this.message = message;
    }
}
