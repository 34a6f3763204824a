/*
 * Defines the new_message_count SQLite table, which records per-chat sequence numbers and unread
 * counts. Deletes run on the database from HiGo's getDB, and a missing database makes each delete
 * a no-op.
 */
package com.valnorix.higo.background.im;

import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;

/**
 * 存储新消息数的
 */

public class TableMessageCountNew {

    public static String TableName = "new_message_count";
    public static String kColId = "clo_id";
    public static String kToId = "to_id";
    public static String kChatType = "chat_type";
    public static String kOldSeq = "old_seq";
    public static String kNewSeq = "new_seq";
    public static String kNotReadCount = "not_read_count";

    public static final String[] COLUMNS_INFO = {
            kToId,
            kChatType,
            kOldSeq,
            kNewSeq,
            kNotReadCount
    };

    public static void create(SQLiteDatabase db) {
        // The sequence numbers are stored as integers, but not_read_count is stored as text, so it
        // comes back as a string.
        db.execSQL("create table if not exists "
                + TableName
                + "("
                + kColId + " integer primary key autoincrement,"
                + kToId + " text not null,"
                + kChatType + " text not null,"
                + kOldSeq + " integer,"
                + kNewSeq + " integer,"
                + kNotReadCount + " text"
                + ");"
        );
    }

    public static void drop(SQLiteDatabase db) {
        // There is no "if exists", so this raises an SQL error when the table is missing.
        db.execSQL("drop table " + TableName);
    }

    /**
     * 清除好友
     */
    public static void deleteFriend(String toId) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (null == db) {
            return;
        }
        // Removes every row for this chat partner, whatever its chat_type.
        db.delete(TableName, kToId + "=?", new String[]{toId});

    }

    /**
     * 清除所有
     */
    public static void deleteAllFriend() {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (null == db) {
            return;
        }
        // A null selection deletes every row but keeps the table, unlike drop.
        db.delete(TableName, null, null);
    }

}
