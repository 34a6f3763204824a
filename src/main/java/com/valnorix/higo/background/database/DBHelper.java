/*
 * Opens the app database at schema version 14, building every table on a fresh install and
 * migrating older installs one step at a time. onCreate calls the table classes' create methods
 * directly, plus the join-groups column addition, so a new database ends in the same layout an
 * upgrade reaches. onUpgrade keeps a local version counter starting at oldVersion + 1 and runs a
 * chain of if blocks in ascending order. Most blocks apply one step and bump the counter so that
 * the next block matches.
 */
package com.valnorix.higo.background.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorix.higo.background.database.bi.TableBI;
import com.valnorix.higo.background.im.TableMessageCountNew;
import com.valnorix.higo.background.im.TableMyJoinGroups;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * From 3 upward, each constant is the schema version whose step onUpgrade matches, and the
     * highest one is the current version.
     */
    private final static int DATABASE_VERSION = 2;
    private final static int DATABASE_VERSION_FOR_CHAT = 3;
    private final static int DATABASE_VERSION_FOR_MESSAGE_LIST_NOT_READ_COUNT = 4;
    private final static int DATABASE_VERSION_FOR_ENTER_GROUP_TIME = 5; // 进入群组的时间
    private final static int DATABASE_VERSION_FOR_ADD_BI = 6;
    private final static int DATABASE_VERSION_FOR_NEW_PRIVATE_CHAT = 7;
    private final static int DATABASE_VERSION_FOR_MY_JOIN_GROUPS = 8;
    private final static int DATABASE_VERSION_FOR_UPDATE_JOIN_GROUPS = 9;
    private final static int DATABASE_VERSION_FOR_KEFU_FENLIU = 10;
    private final static int DATABASE_VERSION_FOR_SEARCH_HISTORY = 11;
    private final static int DATABASE_VERSION_FOR_SEARCH_HISTORY_NEW = 12;
    private final static int DATABASE_VERSION_FOR_SEARCH_HISTORY_THREE = 13;
    private final static int DATABASE_VERSION_FOR_SEARCH_HISTORY_FOUR = 14;

    public DBHelper(Context context, String name) {
        // SQLiteOpenHelper compares 14 with the stored version, calling onCreate for a new file or
        // onUpgrade for a lower stored version.
        super(context, name, null, DATABASE_VERSION_FOR_SEARCH_HISTORY_FOUR);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建我的购物车
        TableCart.create(db);
        //创建BI表
        TableBI.create(db);
        //创建进入群组时间表
        TableEnterGroupTime.create(db);

        // 消息列表 未读消息数 BI
        TableMessageCountNew.create(db);

        //创建TableMyJoinGroups 首次创建
        TableMyJoinGroups.create(db);
        //为TableMyJoinGroups 添加categoryId 字段 首次创建
        TableMyJoinGroups.updateTableOne(db);

        // new search
        TableSearchHistory.create(db);
    }

    /**
     * Trace for oldVersion 4: the counter starts at 5, blocks 5 through 10 run in turn, and the
     * counter reaches 11 for the search-history step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // steps through each version after oldVersion in order

        int version = oldVersion + 1;
        if(version == DATABASE_VERSION_FOR_CHAT){
            //delete old table
            db.execSQL("drop table if exists hg_group_chat");
            version += 1;
        }

        // Versions 4 and 10 bring no schema change here; these blocks only advance the counter so
        // later blocks still match.
        if(version == DATABASE_VERSION_FOR_MESSAGE_LIST_NOT_READ_COUNT){
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_ENTER_GROUP_TIME){
            //创建进入群组时间表
            TableEnterGroupTime.create(db);
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_ADD_BI){
            //创建BI表
            TableBI.create(db);
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_NEW_PRIVATE_CHAT){
            // 消息列表 未读消息数 BI
            TableMessageCountNew.create(db);
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_MY_JOIN_GROUPS){
            //创建TableMyJoinGroups
            TableMyJoinGroups.create(db);
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_UPDATE_JOIN_GROUPS){
            //为TableMyJoinGroups 添加categoryId 字段
            TableMyJoinGroups.updateTableOne(db);
            version += 1;
        }

        if(version == DATABASE_VERSION_FOR_KEFU_FENLIU){
            version += 1;
        }

        // A database older than 11 gets the table created fresh, and adding 4 moves the counter to
        // 15 so none of the rebuild branches below runs.
        if(version == DATABASE_VERSION_FOR_SEARCH_HISTORY){
            TableSearchHistory.create(db);
            version += 4;
        } else if(version == DATABASE_VERSION_FOR_SEARCH_HISTORY_NEW){
            // From 12, 13 or 14 exactly one rebuild branch runs; dropping the table discards all
            // stored history, and the counter is not advanced since no step follows.
            TableSearchHistory.deleteTable(db);
            TableSearchHistory.create(db);
        } else if(version == DATABASE_VERSION_FOR_SEARCH_HISTORY_THREE){
            TableSearchHistory.deleteTable(db);
            TableSearchHistory.create(db);
        }else if(version == DATABASE_VERSION_FOR_SEARCH_HISTORY_FOUR){
            TableSearchHistory.deleteTable(db);
            TableSearchHistory.create(db);
        }
    }
}
