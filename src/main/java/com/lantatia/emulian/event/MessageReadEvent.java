/*
 * Holds an optional read-type string; the no-argument constructor leaves readType null, and
 * LEAVE_MESSAGE_READ_TYPE is one defined value.
 */
package com.lantatia.emulian.event;

/**
 * 消息已读的通知
 */

public class MessageReadEvent {
    public static final String LEAVE_MESSAGE_READ_TYPE = "leave_message_read_type";

    public String readType;

    public MessageReadEvent() {
    }

    public MessageReadEvent(String type) {
        this.readType = type;
    }
}
