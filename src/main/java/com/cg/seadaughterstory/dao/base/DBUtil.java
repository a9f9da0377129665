/*
 * Opens the SQLite file at a fixed absolute path and runs raw or structured queries and updates
 * against it. One SQLiteDatabase handle is kept in a field, and each query or update reopens it
 * when it is null or closed. The helper callbacks onCreate and onUpgrade run only the statement
 * stored by setSql, and only when it starts with create table or drop table respectively. close()
 * shuts both the field's handle and any handle the helper itself opened.
 */
package com.cg.seadaughterstory.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cg.seadaughterstory.tools.Fromant;

import java.util.Map;

public class DBUtil extends SQLiteOpenHelper {
	private int VERSION = 1;
	private String sql;
	// 声明数据库名
	private static String dbName = "/data/data/com.cg.year/databases/storyone.sqlite";
	// 声明表名
	private String table;
	SQLiteDatabase db;

	public DBUtil(Context context) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Nothing runs until setSql has been called.
		if (Fromant.isStrNotEmpty(sql)) {
			String s = sql.trim().toLowerCase();
			if (s.startsWith("create table")) {
				// the helper still uses db after this, in its transaction: it is not closed here
				db.execSQL(sql);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (Fromant.isStrNotEmpty(sql)) {
			String s = sql.trim().toLowerCase();
			if (s.startsWith("drop table")) {
				// the helper still uses db after this, in its transaction: it is not closed here
				db.execSQL(sql);
			}
		}
	}

	public Cursor select(String sql, String[] selectionArgs) {
		System.out.println("dbName:" + dbName);
		// Calls share one open db; the cursor stays valid only until close() is called.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
		}
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	public Cursor select(String tabName, String[] cloums, String where,
			String[] args, String groupBy, String having, String orderBy,
			String limit) {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
		}
		Cursor cursor = db.query(tabName, cloums, where, args, groupBy, having,
				orderBy, limit);
		return cursor;
	}

	/**
	 * Every map value is stored as its toString text, or as SQL NULL when it is null; a value of 5
	 * is written as the string 5. Returns the number of rows the update changed, boxed as a Long.
	 */
	public Long update(String table, Map map, String conition,
			String[] conitionValues) {

		ContentValues values = new ContentValues();
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			values.put(key.toString(), value == null ? null : value.toString());
		}
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbName, null);
		}
		Long flag = (long) db.update(table, values, conition, conitionValues);
		return flag;
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			db.close();
		}
		super.close();
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getDbName() {
		return dbName;
	}

	/**
	 * Writes the static field, so every instance, and the next reopen in select or update, uses
	 * the new file.
	 */
	public void setDbName(String dbName) {
		DBUtil.dbName = dbName;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public int getVERSION() {
		return VERSION;
	}

	public void setVERSION(int vERSION) {
		VERSION = vERSION;
	}

}
