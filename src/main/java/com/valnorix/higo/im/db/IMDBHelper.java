/*
 * Opens one SQLite database per user through OrmLite and manages four tables: User, MessageEntity,
 * PrivateSession and ShopInfo. A new database gets the tables when it is created, and any version
 * change drops and recreates them, discarding stored rows. updateAllIMData empties the tables the
 * same way and then asks HiGoIM to reload IM data.
 */
package com.valnorix.higo.im.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.im.entity.MessageEntity;
import com.valnorix.higo.im.entity.PrivateSession;
import com.valnorix.higo.im.entity.ShopInfo;
import com.valnorix.higo.im.entity.User;
import com.valnorix.higo.im.manager.HiGoIM;

import java.sql.SQLException;

public class IMDBHelper extends OrmLiteSqliteOpenHelper {

    private static final int VERSION = 8;


    public IMDBHelper(String uid) {
        // The file name includes the uid, so each user gets a separate file; for uid 42 it is
        // im_42.db.
        super(HiGo.getInstance(), "im_" + uid + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // No migration is done: moving from any older version to 8 loses every row in the four
        // tables.
        dropTables();
        createTables();
    }

    private void createTables() {
        // One try covers all four calls, so an SQLException on one table skips the tables after
        // it, and the error is only printed; dropTables works the same way.
        try {
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, MessageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, PrivateSession.class);
            TableUtils.createTableIfNotExists(connectionSource, ShopInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void dropTables() {
        try {
            // The true argument tells OrmLite to ignore errors such as the table not existing.
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, MessageEntity.class, true);
            TableUtils.dropTable(connectionSource, PrivateSession.class, true);
            TableUtils.dropTable(connectionSource, ShopInfo.class, true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllTablesData() {
        dropTables();
        createTables();
    }

    /**
     * 更新所有数据
     */
    public void updateAllIMData() {
        clearAllTablesData();
        // Runs only after the tables are emptied, so the reload starts from empty tables; the
        // no-argument form passes false for isFromLogin.
        HiGoIM.getInstance().onUpdateIMData(false);
    }

    public void updateAllIMData(boolean isFromLogin) {
        clearAllTablesData();
        HiGoIM.getInstance().onUpdateIMData(isFromLogin);
    }
}
