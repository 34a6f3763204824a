/*
 * Persists url and params pairs in the hg_bi SQLite table, using the database from HiGo's getDB.
 * saveInfo inserts a pair and returns its row id as a string, getBIs reads every row into ModelBI
 * objects, and dropInfoByID deletes one row by that id. create must have run on the database
 * before any of these calls, because none of them creates the table.
 */
package com.valnorix.higo.background.database.bi;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valnorix.higo.background.HiGo;

import java.util.ArrayList;

/**
 * bi数据表
 */
public class TableBI {
    public static String TableName = "hg_bi";
    public static String kColId = "clo_id";
    public static String kUrl = "url";
    public static String kParmas = "params";
    public static String kOtherInfo = "other_info";


    private static final String[] COLUMNS_INFO = {
            kUrl,
            kParmas,
    };


    /**
     * 建表
     */
    public static void create(SQLiteDatabase db) {
        // AUTOINCREMENT keeps SQLite from reusing clo_id values after deletes; other_info is not
        // written by any method here.
        db.execSQL("create table if not exists " + TableName + "(" + kColId + " integer primary key autoincrement," +
                kParmas + " text not null," +
                kUrl + " text not null," +
                kOtherInfo + " text);");
    }

    /**
     * 删表
     */
    public static void drop(SQLiteDatabase db) {
        // There is no "if exists", so this raises an SQL error when the table is missing.
        db.execSQL("drop table " + TableName);
    }

    /**
     * 增加bi信息
     */
    public static String saveInfo(String url, String params) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        String tempStr = "";
        // A null database or an empty url or params skips the insert and returns the empty string.
        if (null != db && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(params)) {
            ContentValues values = new ContentValues();
            values.put(TableBI.kUrl, url);
            values.put(TableBI.kParmas, params);
            // kColId is the null-column hack, which SQLite uses only for an empty value set, and
            // the checks above rule that out. insert returns -1 on failure, so the caller then
            // gets "-1".
            long id = db.insert(TableName, kColId, values);
            tempStr = id + "";
        }
        return tempStr;
    }

    private static String selectUrl(String clo_id) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        String tempUrl = "";
        if (null == db) {
            return tempUrl;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // The selection is built by concatenation, so clo_id "5" gives clo_id=5.
        stringBuffer.append(kColId).append("=").append(clo_id);
        Cursor cursor = db.query(TableName, COLUMNS_INFO, stringBuffer.toString(), null, null, null, null);
        // the last matching row wins
        while (cursor.moveToNext()) {
            int COLId = cursor.getColumnIndex(kColId);
            cursor.getString(COLId);
            int COLUrl = cursor.getColumnIndex(kUrl);
            String url = cursor.getString(COLUrl);

            int COLParams = cursor.getColumnIndex(kParmas);
            String params = cursor.getString(COLParams);
            // The two columns are joined with '?', so url "u" and params "p" give "u?p". When no
            // row matches, the result stays the empty string.
            tempUrl = url + "?" + params;
        }
        return tempUrl;
    }


    /**
     * 删除
     */
    public static void dropInfoByID(String clo_id) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (null == db) {
            return;
        }
        // The id is bound as a selection argument, so ids from saveInfo or getBIs can be passed as
        // they are. An unknown id deletes nothing.
        db.delete(TableName, kColId + "=?", new String[]{clo_id});
    }


    public static ArrayList<ModelBI> getBIs() {
        ArrayList<ModelBI> modelBIs = new ArrayList<>();
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (null == db) {
            // Returns null, not an empty list, when there is no database or it is closed, so
            // callers must check. An empty table yields an empty list.
            return null;
        }


        String[] COLUMNS_INFO_ALL = {kColId, kParmas, kUrl};
        if (!db.isOpen())
            return null;

        Cursor cursor = db.query(TableName, COLUMNS_INFO_ALL, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int COLId = cursor.getColumnIndex(kColId);
            int COLUrl = cursor.getColumnIndex(kUrl);
            int COLParams = cursor.getColumnIndex(kParmas);
            ModelBI tempBi = new ModelBI();
            tempBi.clo_id = cursor.getString(COLId);
            tempBi.url = cursor.getString(COLUrl);
            tempBi.params = cursor.getString(COLParams);
            modelBIs.add(tempBi);
        }
        cursor.close();
        return modelBIs;
    }

}
