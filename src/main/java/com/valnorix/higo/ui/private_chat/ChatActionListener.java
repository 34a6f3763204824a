package com.valnorix.higo.ui.private_chat;

/**
 * What the chat rows ask of their chat screen.
 */
public interface ChatActionListener {
    /** Shows a picture (an http URL or a local path) full screen. */
    void showPreviewImage(String filename);

    /** Sends a failed message again. */
    void onMessageSent(ChatMessage message);

    /** Opens the buy panel of a goods. */
    void showBuyGoodsDialog(String pid);

    /** Long press on a message: its action sheet (copy, and delete when canDelete). */
    void showRichMenu(ChatMessage message, boolean canDelete);
}
