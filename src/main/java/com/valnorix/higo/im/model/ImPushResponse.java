package com.valnorix.higo.im.model;

import java.util.List;

/**
 * Messages that arrived over the push connection for the open chats.
 */
public class ImPushResponse {
    public List<ImMessage> messages;

    public ImPushResponse(List<ImMessage> messages) {
        // The list is held as given; PushManager builds a new one for each delivery.
        this.messages = messages;
    }
}
