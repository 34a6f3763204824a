package com.valnorix.higo.ui.private_chat;

import com.valnorix.higo.im.model.ImUserResponse;

/**
 * The open private chat: the IM session of the other side, once it is known.
 */
public class ChatSession {
    /**
     * Null until the other side's session is known. It is not final, so it can be set later.
     */
    public ImUserResponse.Data.ImSessionInfo info;

    public ChatSession(ImUserResponse.Data.ImSessionInfo info) {
        this.info = info;
    }
}
