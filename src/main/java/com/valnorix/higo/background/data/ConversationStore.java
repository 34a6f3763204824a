package com.valnorix.higo.background.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.chat.ConversationInfo;
import com.valnorix.higo.background.model.user.UserInfo;

/**
 * The user's conversation list in the app database: one row per owner, IM id and chat type
 * (FriendDao reads and writes the same rows).
 */
public class ConversationStore {

    public static final String TABLE_NAME = "hg_conversation";

    public static void create(SQLiteDatabase db) {
        // The primary key is (owner_id, im_id, chat_type).
        db.execSQL("create table if not exists " + TABLE_NAME + "(owner_id text not null,im_id text not null,"
                + "chat_type text not null,user_id text,nickname text,avatar text,last_message text,message_type text,"
                + "time integer,time_type text,primary key(owner_id,im_id,chat_type))");
    }

    /** Updates the given columns of the row of cv's owner_id, im_id and chat_type, or inserts that row. */
    public static void upsert(SQLiteDatabase db, ContentValues cv) {
        // Creates the table if needed, so an upsert works even if the database was made without
        // it.
        create(db);
        String[] key = {cv.getAsString("owner_id"), cv.getAsString("im_id"), cv.getAsString("chat_type")};
        // An update changes only the columns present in cv, so others such as user_id keep their
        // values; a row is inserted only when none matched.
        if (db.update(TABLE_NAME, cv, "owner_id=? and im_id=? and chat_type=?", key) == 0) {
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /** Writes the row of the same owner, IM id and chat type; time defaults to now. */
    public static void save(ConversationInfo info, UserInfo owner) {
        ContentValues cv = new ContentValues();
        // Concatenating with "" turns null into the text "null", so the key columns are never SQL
        // null.
        cv.put("owner_id", "" + owner.userId);
        cv.put("im_id", "" + info.imId);
        cv.put("chat_type", "" + info.chatType);
        cv.put("nickname", info.nickname);
        cv.put("avatar", info.avatar);
        cv.put("last_message", info.lastMessage);
        cv.put("message_type", info.messageType);
        // Stored in seconds; a time of 0 or less is replaced by the current time in seconds.
        cv.put("time", info.time > 0 ? info.time : System.currentTimeMillis() / 1000);
        upsert(HiGo.getInstance().getDB(), cv);
    }
}
