/*
 * Event wrapping a received message, tagged private or group; the one-argument constructor leaves
 * message null, so receivers should check it.
 */
package com.valnorix.higo.im.event;

import com.valnorix.higo.im.entity.MessageEntity;

public class MessageEvent {

    public enum Event {
        RECEIVE_PRIVATE_MESSAGE,
        RECEIVE_GROUP_MESSAGE,
    }

    public Event event;

    public MessageEntity message;

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent(Event event, MessageEntity message) {
        this.message = message;
        this.event = event;
    }


}
