/*
 * Stores pairs of mls and higo group ids in my_join_groups, scoped to the account_id of HiGo's
 * current account. addGroup and saveToDb upsert: they query for an existing row with this account
 * and group, then either update it or insert a new one. deleteGroup removes one pair, and
 * myJoinGroups reads the current account's pairs back as a map. create builds the table without
 * higo_group_id, so updateTableOne must run after create and before these calls, because each of
 * them reads or writes that column. A missing database or an empty account id makes every write a
 * no-op and every read return an empty map.
 */
package com.valnorix.higo.background.im;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.account.Account;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 本地维护我加入的群列表
 */
public class TableMyJoinGroups {


    public static String TableName = "my_join_groups";
    public static String kColId = "clo_id";
    public static String kMlsGroupId = "mls_group_id";
    public static String kAccountId = "account_id";
    public static String kHIGOGroupId = "higo_group_id";

    /**
     * Includes higo_group_id, so the queries here fail on a table that lacks the column added by
     * updateTableOne.
     */
    private static final String[] COLUMNS_INFO = {
            kMlsGroupId,
            kHIGOGroupId,
    };


    public static void create(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TableName + "(" + kColId + " integer primary key autoincrement," +
                kMlsGroupId + " text not null," +
                kAccountId + " text not null" + ");");
    }


    public static void updateTableOne(SQLiteDatabase db) {
        // Adds the column that create leaves out. Running it a second time fails, because SQLite
        // rejects a duplicate column name.
        db.execSQL("alter table " + TableName + " add " + kHIGOGroupId + " text;");
    }


    public static void drop(SQLiteDatabase db) {
        db.execSQL("drop table " + TableName);
    }


    public static void addGroup(String mlsGroupId, String higoGroupId) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }
        Account account = HiGo.getInstance().getAccount();
        // An empty account id or mls group id skips the write entirely.
        if (!TextUtils.isEmpty(account.account_id) && !TextUtils.isEmpty(mlsGroupId)) {
            StringBuffer buffer = new StringBuffer();
            ContentValues values = new ContentValues();
            values.put(kMlsGroupId, mlsGroupId);
            values.put(kAccountId, account.account_id);
            values.put(kHIGOGroupId, higoGroupId);

            buffer.setLength(0);
            buffer.append(kAccountId).append("=? and ");
            buffer.append(kMlsGroupId).append("=?");
            // This existence check decides between update and insert. The table has no unique key
            // on these two columns, so the check is the only thing keeping one row per account and
            // group.
            Cursor cursor = db.query(TableName, COLUMNS_INFO, buffer.toString(), new String[]{account.account_id, mlsGroupId}, null, null, null);
            // The lookup matches the group id within the current account only.
            if (cursor != null && cursor.getCount() != 0) {
                // The update rewrites all three columns, so an existing row takes the new higo id,
                // even a null one.
                db.update(TableName, values, buffer.toString(), new String[]{account.account_id, mlsGroupId});
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } else {
                db.insert(TableName, kColId, values);
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }

        }
    }


    /**
     * 删除
     */
    public static void deleteGroup(String mlsGroupId) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }
        Account account = HiGo.getInstance().getAccount();
        // Deletes only the current account's row and leaves the same group id under other accounts
        // untouched.
        if (!TextUtils.isEmpty(account.account_id) && !TextUtils.isEmpty(mlsGroupId)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(kAccountId).append("=? and ");
            buffer.append(kMlsGroupId).append("=?");
            db.delete(TableName, buffer.toString(), new String[]{account.account_id, mlsGroupId});
        }
    }


    public static void saveToDb(HashMap<String, String> mlsGroupIds) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }
        Account account = HiGo.getInstance().getAccount();
        if (!TextUtils.isEmpty(account.account_id)) {
            // A null or empty map writes nothing.
            if (mlsGroupIds == null || mlsGroupIds.size() <= 0) {
                return;
            }
            Set<Map.Entry<String, String>> entries = mlsGroupIds.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                // Each entry is handled by itself, so {g1=h1, g2=h2} runs two lookups and two
                // writes.
                Map.Entry<String, String> map = iterator.next();
                String mlsGroupId = map.getKey();
                String higoGroupId = map.getValue();
                StringBuffer buffer = new StringBuffer();
                ContentValues values = new ContentValues();
                values.put(kMlsGroupId, mlsGroupId);
                values.put(kHIGOGroupId, higoGroupId);
                values.put(kAccountId, account.account_id);
                buffer.setLength(0);
                buffer.append(kAccountId).append("=? and ");
                buffer.append(kMlsGroupId).append("=?");
                // Same upsert as addGroup, one query per entry.
                Cursor cursor = db.query(TableName, COLUMNS_INFO, buffer.toString(), new String[]{account.account_id, mlsGroupId}, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    db.update(TableName, values, buffer.toString(), new String[]{account.account_id, mlsGroupId});
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } else {
                    db.insert(TableName, kColId, values);
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
    }




    /**
     * @return 拿到所有数据
     */
    public static HashMap<String, String> myJoinGroups() {
        // Returned empty, never null, when there is no database, no account id or no matching
        // rows.
        HashMap<String, String> groupIds = new HashMap<String, String>();
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return groupIds;
        }
        Account account = HiGo.getInstance().getAccount();
        if (!TextUtils.isEmpty(account.account_id)) {
            String selection = kAccountId + "=?";
            Cursor cursor = db.query(TableName, COLUMNS_INFO, selection, new String[]{account.account_id}, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String mlsGroupId = cursor.getString(cursor.getColumnIndex(kMlsGroupId));
                    String higoGroupId = cursor.getString(cursor.getColumnIndex(kHIGOGroupId));
                    // Keyed by mls group id, the same shape saveToDb takes, so the result can be
                    // written back as it is.
                    groupIds.put(mlsGroupId, higoGroupId);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return groupIds;
    }
}
