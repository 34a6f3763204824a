/*
 * Persists shopping-cart entries in hg_cart as JSON-serialized GoodsItemSkuModel rows, with the
 * sku id kept in its own column for lookups. Every method works on the shared handle from HiGo and
 * returns quietly when it is null. saveInfo first asks selectInfo whether the sku already has a
 * row; if so the quantities are merged and that row is rewritten, otherwise a new row is inserted.
 * getSkuModel reads every row back, parsing the JSON and reversing the cursor order.
 */
package com.valnorix.higo.background.database;

import com.valnorix.higo.utils.GsonUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnorix.higo.background.HiGo;
import com.valnorix.higo.background.model.goods.GoodsItemSkuModel;

import java.util.ArrayList;

public class TableCart{

    public static String TableName = "hg_cart";

    public static String kColId = "clo_id";

    /**
     * Lookup, update and delete all key on this column, but it is not declared unique, so keeping
     * one row per sku depends on saveInfo's check.
     */
    public static String kSkuId = "sku_id";

    // 商品 sku 信息 (json)
    public static String kCartDealInfo = "sku_info";

    /**
     * Nullable; saveInfo never sets it, so the rows it inserts leave it null.
     */
    public static String kOtherInfo = "other_info";

    /* 查询的列 */
    private static final String[] COLUMNS_INFO = new String[] { kCartDealInfo };

    public TableCart() {
        super();
    }

    public static void create(SQLiteDatabase db) {
        String createString = "create table if not exists " + TableName
                + "(" + kColId
                + " integer primary key autoincrement," + kSkuId
                + " text not null," + kCartDealInfo + " text not null," + kOtherInfo + " text" + ");";
        db.execSQL(createString);
    }

    /**
     * Without if exists, execSQL throws SQLException when the table is absent.
     */
    public static void drop(SQLiteDatabase db) {
        String dropString = "drop table " + TableName;
        db.execSQL(dropString);
    }

    /**
     * 存入数据
     */
    public static void saveInfo(GoodsItemSkuModel skuDealInfo) {

        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }

        // A true result means the sku was merged into its existing row (or there is no database),
        // so returning here avoids a second row. Example: a stored selectcount of 2 plus an
        // incoming 3 rewrites the row with 5.
        if (selectInfo(skuDealInfo)) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(kCartDealInfo, HiGo.getInstance().getGson().toJson(skuDealInfo));
        cv.put(kSkuId, skuDealInfo.sku_id);

        db.insert(TableName, kColId, cv);

    }

    /**
     * 已存在时累加数量并更新，返回 true
     */
    private static boolean selectInfo(GoodsItemSkuModel skuDealInfo) {
        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return true;
        }
        GoodsItemSkuModel info = null;
        String whereClause = kSkuId + "=?";
        // The sku id is concatenated into a string, so a null id is looked up as "null".
        Cursor old = db.query(TableName, COLUMNS_INFO, whereClause, new String[] { "" + skuDealInfo.sku_id }, null, null, null);

        while (old.moveToNext()) {
            info = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), old.getString(0), GoodsItemSkuModel.class);
            // Only the first matching row is read and merged.
            break;
        }

        // If the stored JSON parses to null, the sku counts as absent and saveInfo inserts another
        // row for it.
        if (info == null) {
            old.close();
            return false;
        } else {
            // This changes the caller's model too, which afterwards holds the merged count.
            skuDealInfo.selectcount += info.selectcount;
            // 更新数据
            TableCart.updateInfoByID(skuDealInfo);
        }

        old.close();

        return true;
    }

    /**
     * 更新
     */
    public static void updateInfoByID(GoodsItemSkuModel skuDealInfo) {

        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(kCartDealInfo, HiGo.getInstance().getGson().toJson(skuDealInfo));
        // Overwrites the JSON of every row with this sku id; the sku_id column itself is left as
        // is.
        db.update(TableName, cv, kSkuId + "=?", new String[] { "" + skuDealInfo.sku_id });
    }

    /**
     * 删除数据
     */
    public static void dropInfoByID(String sku_id) {

        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            return;
        }
        db.delete(TableName, kSkuId + "=?", new String[] { "" + sku_id });
    }

    /**
     * 获取数据
     */
    public static ArrayList<GoodsItemSkuModel> getSkuModel() {
        ArrayList<GoodsItemSkuModel> skuDealInfos = new ArrayList<GoodsItemSkuModel>();

        SQLiteDatabase db = HiGo.getInstance().getDB();
        if (db == null) {
            // Returns null rather than an empty list when the database is missing or closed.
            return null;
        }
        String[] columns;
        columns = new String[] { kCartDealInfo };
        if (!db.isOpen()){
        	return null;
        }
        Cursor cursor = db.query(TableName, columns, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int columnId = cursor.getColumnIndex(kCartDealInfo);
            String str = cursor.getString(columnId);

            GoodsItemSkuModel info = GsonUtil.fromJsonWithNoException(HiGo.getInstance().getGson(), str, GoodsItemSkuModel.class);
            // Adding at index 0 reverses the cursor order; a row whose JSON parses to null is
            // added as a null entry.
            skuDealInfos.add(0, info);
        }
        cursor.close();
        return skuDealInfos;
    }

}
