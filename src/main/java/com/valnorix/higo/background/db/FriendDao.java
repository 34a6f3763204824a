/*
 * Reads and writes conversation rows, keyed by owner id, IM id and chat type in
 * ConversationStore's table, mapping them to and from FriendInfo. The read path first makes sure
 * the table exists, and the write path goes through upsert.
 */
package com.valnorix.higo.background.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.data.ConversationStore;
import com.valnorix.higo.background.model.chat.FriendInfo;
import com.valnorix.higo.background.model.user.UserInfo;

/**
 * The conversation list's rows (ConversationStore's table) as the friends list reads them.
 */
public class FriendDao {

    /** The owner's row for that IM id and chat type, or null. */
    public static FriendInfo find(String imId, String chatType, UserInfo owner) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        ConversationStore.create(db);
        Cursor c = db.query(ConversationStore.TABLE_NAME,
                new String[]{"user_id", "nickname", "avatar", "last_message", "time", "time_type"},
                "owner_id=? and im_id=? and chat_type=?", new String[]{"" + owner.userId, "" + imId, "" + chatType},
                null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            FriendInfo f = new FriendInfo();
            f.imId = imId;
            f.chatType = chatType;
            // ownerId comes from the owner passed in, not from the row.
            f.ownerId = owner.userId;
            // Columns are read by position in the projection above, so both lists must keep the
            // same order.
            f.userId = c.getString(0);
            f.nickname = c.getString(1);
            f.avatar = c.getString(2);
            f.lastMessage = c.getString(3);
            f.lastTime = c.getLong(4);
            f.timeType = c.getString(5);
            return f;
        } finally {
            c.close();
        }
    }

    public static void save(FriendInfo f, UserInfo owner) {
        ContentValues cv = new ContentValues();
        cv.put("owner_id", "" + owner.userId);
        cv.put("im_id", "" + f.imId);
        cv.put("chat_type", "" + f.chatType);
        cv.put("user_id", f.userId);
        cv.put("nickname", f.nickname);
        cv.put("avatar", f.avatar);
        cv.put("last_message", f.lastMessage);
        // message_type is not put here, so upsert's update keeps a row's existing message type,
        // while an insert leaves it null.
        cv.put("time", f.lastTime);
        cv.put("time_type", f.timeType);
        ConversationStore.upsert(HiGo.getInstance().getDB(), cv);
    }
}
