/*
 * Keeps a log of shown push notifications in SQLite: save makes sure the table exists, then
 * appends one row with the notification's fields.
 */
package com.valnorix.higo.background.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.ui.push.XGNotification;

/**
 * The push notifications that were shown, as the push SDK reported them.
 */
public class TableNotification {

    public static final String TABLE_NAME = "hg_notification";

    public static void create(SQLiteDatabase db) {
        // "if not exists" makes repeated calls harmless, and save relies on that each time.
        db.execSQL("create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement,"
                + "msg_id integer,title text,content text,activity text,notificationActionType integer,update_time text)");
    }

    public static void save(XGNotification notification) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        create(db);
        ContentValues cv = new ContentValues();
        cv.put("msg_id", notification.getMsg_id());
        cv.put("title", notification.getTitle());
        cv.put("content", notification.getContent());
        cv.put("activity", notification.getActivity());
        cv.put("notificationActionType", notification.getNotificationActionType());
        cv.put("update_time", notification.getUpdate_time());
        // Each row gets a new autoincrement id, so saving the same msg_id twice stores two rows.
        db.insert(TABLE_NAME, null, cv);
    }
}
