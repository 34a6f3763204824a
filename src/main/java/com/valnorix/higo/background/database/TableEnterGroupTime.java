package com.valnorix.higo.background.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;

/**
 * When the user last entered each group chat (milliseconds, as text), keyed by the IM group id.
 */
public class TableEnterGroupTime {

    public static final String TABLE_NAME = "hg_enter_group_time";
    public static final String kGroupId = "group_id";
    public static final String kTime = "enter_time";

    public static void create(SQLiteDatabase db) {
        // The group id is the primary key, so each group has at most one row.
        db.execSQL("create table if not exists " + TABLE_NAME + "(" + kGroupId + " text primary key,"
                + kTime + " text)");
    }

    /** The time saved for the group, or "" when it was never entered. */
    public static String getEnterGroupTime(String groupId) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        // "" + groupId turns a null id into the text "null", so such a call reads that row.
        Cursor cursor = db.query(TABLE_NAME, new String[]{kTime}, kGroupId + "=?", new String[]{"" + groupId}, null, null, null);
        try {
            // Only the first row is read, and a group with no row gives "".
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public static void saveGroupTime(String groupId, String time) {
        ContentValues cv = new ContentValues();
        // Written in the same string form as the lookup, so a null id matches the "null" row.
        cv.put(kGroupId, "" + groupId);
        cv.put(kTime, time);
        // Replacing on the key means a later save overwrites the group's earlier time.
        HiGo.getInstance().getDB().insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
