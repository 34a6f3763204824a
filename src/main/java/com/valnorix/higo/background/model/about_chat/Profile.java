/*
 * Serializable holder for a chat participant's nickname, avatar URL, both account ids and content
 * text.
 */
package com.valnorix.higo.background.model.about_chat;

import java.io.Serializable;

public class Profile implements Serializable {
    public String nickname;
    public String avatar_url;
    public String account_id;
    public String mls_account_id;
    public String content;
}
