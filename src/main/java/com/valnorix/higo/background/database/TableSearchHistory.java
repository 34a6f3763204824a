/*
 * Stores search history in higo_search_history, one row per unique trimmed word, with brand id,
 * English name, type and url alongside. The public five-argument insert trims the word and, when
 * the table already holds 15 or more rows, deletes the lowest c_id. It then uses replace, so a
 * repeated word drops its old row and comes back with a fresh, highest id. queryAll returns full
 * models newest first, while the overloads that take an explicit database skip the cap and read
 * rows in cursor order. DBHelper calls create and deleteTable during schema setup.
 */
package com.valnorix.higo.background.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valnorix.higo.background.HiGo;

import java.util.ArrayList;
import java.util.List;

public class TableSearchHistory {
	
	private static final String TABLE_NAME = "higo_search_history";
	
	private static final String kColId = "c_id";
	
	private static final String kWord = "word";
	
	private static final String kBrandID = "brand_id";
	
    private static final String kENNAME = "ec_name";
    
    private static final String kType = "type";
    
    private static final String kUrl = "url";

	/* 查询的列 */
	private static final String[] COLUMNS_INFO = new String[]{ kColId,kWord,kENNAME,kBrandID,kType,kUrl};
	
    public static void create(SQLiteDatabase db) {
		String createString = "create table if not exists " + TABLE_NAME
				+ "(" + kColId + " integer primary key autoincrement,"
				+ kWord + " text unique not null, "+ kENNAME +" text, "+ kBrandID +" text not null, "+ kType +" integer, "+ kUrl +" text);";
		db.execSQL(createString);
	}
	
	public static void deleteTable(SQLiteDatabase db){
		String dropString = "drop table if exists " + TABLE_NAME;
		db.execSQL(dropString);
	}
	
	public static void insert(int type, String word, String brand_id) {
		// With url empty, this overload stores nothing unless word has text.
		insert(type, word, brand_id, "", "");
	}
	
	public static void insert(int type, String word, String brand_id, String en_name, String url) {
		SQLiteDatabase db = HiGo.getInstance().getDB();
		if (db == null) {
			return;
		}
		// An entry is kept when it has a url even without a word; its word becomes "", so a later
		// word-less entry replaces it under the unique rule.
		if (TextUtils.isEmpty(word) && TextUtils.isEmpty(url)) {
			return;
		}
		
		// Trimming makes " shoes " and "shoes" share one row.
		word = word == null ? "" : word.trim();
		
		ContentValues cv = new ContentValues();
		cv.put(kWord, word);
		cv.put(kBrandID, brand_id);
		cv.put(kENNAME, en_name);
		cv.put(kType, Integer.valueOf(type));
		cv.put(kUrl, url);
		// 最多保留 15 条，满了删掉最早的一条
		List<HistoryModel> list = queryAll();
		if (list != null && list.size() >= 15) {
		    // c_id autoincrements, so the minimum is the oldest row. Example: with 15 rows, a new
		    // word deletes one and then inserts, leaving 15; if the word was already present,
		    // replace also removes its old row, leaving 14.
		    db.execSQL("delete from "+ TABLE_NAME +" where c_id=(select min(c_id) from "+ TABLE_NAME +")");
		}
		db.replace(TABLE_NAME, kColId, cv);
	}
	
	/**
	 * This overload requires a non-empty word, applies no 15-row cap and uses insert, so a word
	 * already in the table breaks the unique rule and nothing is written.
	 */
	public static void insert(int type, String word, String brand_id, String en_name, String url, SQLiteDatabase db) {
		if (db == null) {
			return;
		}
		if (TextUtils.isEmpty(word)) {
			return;
		}
		
		word = word.trim();
		
		ContentValues cv = new ContentValues();
		cv.put(kWord, word);
		cv.put(kBrandID, brand_id);
		cv.put(kENNAME, en_name);
		cv.put(kType,  Integer.valueOf(type));
		cv.put(kUrl, url);
		db.insert(TABLE_NAME, kColId, cv);
	}
	
	/**
	 * 删除
	 */
	public static void delete(String word) {
		SQLiteDatabase db = HiGo.getInstance().getDB();
		if (db == null) {
			return;
		}
		// Matches the stored word exactly; stored words are trimmed, so an untrimmed argument
		// deletes nothing.
		db.delete(TABLE_NAME, kWord + "=?",
				new String[] { "" + word });
	}
	
	public static void clear() {
		SQLiteDatabase db = HiGo.getInstance().getDB();
		if (db == null) {
			return;
		}
		// Empties the rows but keeps the table; SQLite's autoincrement counter is not reset, so
		// new ids continue above the old ones.
		db.execSQL("DELETE FROM "+ TABLE_NAME);
	}
	
	/**
	 * Returns null when the database is missing or closed; otherwise adding at index 0 puts the
	 * highest ids first.
	 */
	public static List<HistoryModel> queryAll() {
		List<HistoryModel> words = new ArrayList<HistoryModel>();
		SQLiteDatabase db = HiGo.getInstance().getDB();
		if (db == null) {
			return null;
		}
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = db.query(TABLE_NAME, COLUMNS_INFO, null, null, null, null, null);
		while (cursor.moveToNext()) {
			HistoryModel model = new HistoryModel();
			int wordIdx = cursor.getColumnIndex(kWord);
			model.word = cursor.getString(wordIdx);
			int idIdx = cursor.getColumnIndex(kColId);
			model.id = cursor.getInt(idIdx);
			int brandIdx = cursor.getColumnIndex(kBrandID);
			model.item_id = cursor.getString(brandIdx);
			int enIdx = cursor.getColumnIndex(kENNAME);
			model.en_name = cursor.getString(enIdx);
			int typeIdx = cursor.getColumnIndex(kType);
			model.type = cursor.getInt(typeIdx);
			int urlIdx = cursor.getColumnIndex(kUrl);
			model.url = cursor.getString(urlIdx);
			
			words.add(0, model);
		}
		cursor.close();
		return words;
	}
	
	protected static List<String> queryAllNew(SQLiteDatabase db) {
		List<String> words = new ArrayList<String>();
		if (db == null) {
			return null;
		}
		if (!db.isOpen()) {
			return null;
		}
		String[] columns = new String[] { kColId, kWord };
		Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int wordIdx = cursor.getColumnIndex(kWord);
			String word = cursor.getString(wordIdx);
			words.add(word);
		}
		cursor.close();
		return words;
	}
	
	/**
	 * Reads only id, word, brand id and English name, so type stays 0 and url stays null in the
	 * returned models.
	 */
	public static List<HistoryModel> queryAllThree(SQLiteDatabase db) {
		List<HistoryModel> words = new ArrayList<HistoryModel>();
		if (db == null) {
			return null;
		}
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = db.query(TABLE_NAME,new String[] { kColId, kWord, kBrandID, kENNAME}, null, null, null, null, null);
		while (cursor.moveToNext()) {
			HistoryModel model = new HistoryModel();
			int wordIdx = cursor.getColumnIndex(kWord);
			model.word = cursor.getString(wordIdx);
			int idIdx = cursor.getColumnIndex(kColId);
			model.id = cursor.getInt(idIdx);
			int brandIdx = cursor.getColumnIndex(kBrandID);
			model.item_id = cursor.getString(brandIdx);
			int enIdx = cursor.getColumnIndex(kENNAME);
			model.en_name = cursor.getString(enIdx);	
			words.add(model);
		}
		cursor.close();
		return words;
	}
	
	
	public static class HistoryModel{
		public String word;
		public int id;
		/**
		 * Holds the brand_id column's value.
		 */
		public String item_id;
		public String en_name;
		public int type;
		public String url;
	}
}
