package com.valnorix.higo.ui.message_new;

/**
 * Values the message lists share.
 */
public class MessageConstants {
    /**
     * The account id of the special (official) account of the buyer friends list: its row cannot be
     * swiped away and its chat opens as the service chat. Empty while no such account is known.
     */
    public static String specialAccountId = "";
}
