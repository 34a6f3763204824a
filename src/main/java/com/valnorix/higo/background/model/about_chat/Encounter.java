/*
 * Holds one chat conversation entry as plain public fields, with a comparison that tells whether
 * two entries show the same avatar, name and content. Ids, type and create_at play no part in that
 * comparison.
 */
package com.valnorix.higo.background.model.about_chat;

import android.text.TextUtils;

public class Encounter {

    public String from_id;
    /**
     * 聊天id
     */
    public String chat_id;
    /**
     * 消息类型
     */
    public String msg_type;
    public String content;

    public String chat_avatar;
    public String chat_name;
    public String higoGroupId;
    public String type;
    public long create_at;
    public String friend_higo_id;

    /**
     * Starts as "0" rather than null, so readers get a value even when none was set.
     */
    public String pubId = "0";


    /**
     * The recipient id is the chat id itself.
     */
    public String getToId() {
        return chat_id;
    }

    /**
     * Two entries match only if all three fields match. Each helper treats null and "" alike, so a
     * null avatar matches "" but "a" does not match "".
     */
    public boolean equalsFriends(Encounter other) {
        return avatarIsEqual(other.chat_avatar)
                && nameIsEqual(other.chat_name)
                && contentIsEqual(other.content);
    }

    private boolean avatarIsEqual(String otherAvatar) {
        if (TextUtils.isEmpty(otherAvatar) && TextUtils.isEmpty(this.chat_avatar)) {
            return true;
        } else if (!TextUtils.isEmpty(otherAvatar) && !TextUtils.isEmpty(this.chat_avatar)) {
            return this.chat_avatar.equals(otherAvatar);
        } else {
            return false;
        }
    }

    private boolean nameIsEqual(String otherName) {
        if (TextUtils.isEmpty(otherName) && TextUtils.isEmpty(this.chat_name)) {
            return true;
        } else if (!TextUtils.isEmpty(otherName) && !TextUtils.isEmpty(this.chat_name)) {
            return this.chat_name.equals(otherName);
        } else {
            return false;
        }
    }

    private boolean contentIsEqual(String otherContent) {
        if (TextUtils.isEmpty(otherContent) && TextUtils.isEmpty(this.content)) {
            return true;
        } else if (!TextUtils.isEmpty(otherContent) && !TextUtils.isEmpty(this.content)) {
            return this.content.equals(otherContent);
        } else {
            return false;
        }
    }


}
