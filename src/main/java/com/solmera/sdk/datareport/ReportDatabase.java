/*
 * Persists actions as JSON rows in the Report table, keyed by an integer type and a recordtime,
 * and reads them back in recordtime order. A single lazily built instance shares a static helper.
 * Every method locks both the instance and the helper, opens a database, and closes it after use.
 * Rows are removed only through deleteBefore, so pending actions survive restarts until an upload
 * succeeds.
 */
package com.solmera.sdk.datareport;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.solmera.sdk.datareport.entity.ActionEntity;

import java.util.ArrayList;
import java.util.List;

public class ReportDatabase {

	/**
	 * Static, so every caller shares one helper, which also serves as the lock object.
	 */
	static SQLiteOpenHelper dbHelper;

	// 单一实例
	private static ReportDatabase instance = null;

	/**
	 * Uses the application context, so the helper does not keep a shorter-lived context alive.
	 */
	private ReportDatabase(Context context) {
		// 初始化数据库
		if (dbHelper == null) {
			dbHelper = new ReportDbHelper(context.getApplicationContext());
		}
	}

	/**
	 * Not synchronized. The first call creates the instance, and later calls ignore their context.
	 */
	public static ReportDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ReportDatabase(context);
		}
		return instance;
	}

	/**
	 * type must be an Integer at runtime, or the cast throws ClassCastException.
	 */
	public synchronized void insert(Object type, ActionEntity action) {
		synchronized (dbHelper) {

			SQLiteDatabase database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("type", (Integer) type);
			Gson gson = new Gson();
			String ser = gson.toJson(action);
			values.put("value", ser);
			// recordtime comes from the action's "t" entry, which must be an Integer. Later
			// ordering and deletion both rely on this column.
			values.put("recordtime", (Integer) action.fprar.get("t"));

			database.insert("Report", null, values);
			database.close();
		}
	}

	public synchronized List<ActionEntity> query(int type) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			Cursor cursor = database.query("Report", null, "type=" + type, null,
					null, null, "recordtime asc");
			List<ActionEntity> action = new ArrayList<ActionEntity>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Column 2 is value in the schema (_id, type, value, recordtime) and holds the
					// Gson JSON of an ActionEntity.
					String row = cursor.getString(2);
					Gson gson = new Gson();
					action.add(gson.fromJson(row, ActionEntity.class));

				} while (cursor.moveToNext());
				cursor.close();
				database.close();
			} else {
				cursor.close();
				action = new ArrayList<ActionEntity>();
			}
			return action;
		}

	}

	public synchronized List<ActionEntity> queryOrdered(int type, String order,
			String limit) {
		synchronized (dbHelper) {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			// order is concatenated into ORDER BY, so "asc" gives "recordtime asc". limit becomes
			// the LIMIT clause.
			Cursor cursor = database.query("Report", null, "type=" + type, null,
					null, null, "recordtime " + order, limit);
			List<ActionEntity> action = new ArrayList<ActionEntity>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String row = cursor.getString(2);
					Gson gson = new Gson();
					action.add(gson.fromJson(row, ActionEntity.class));

				} while (cursor.moveToNext());
				cursor.close();
				database.close();
			} else {
				cursor.close();
				action = new ArrayList<ActionEntity>();
			}
			return action;
		}
	}

	/**
	 * Removes every row of this type whose recordtime is at or before time. For example, time 500
	 * removes rows at 500 and earlier but keeps a row at 501.
	 */
	public synchronized void deleteBefore(long time, int type) {
		synchronized (dbHelper) {
			String deletelogSql = "delete from Report where recordtime<=" + time + " and " + "type="
					+ type;
			SQLiteDatabase database = dbHelper.getWritableDatabase();
			database.execSQL(deletelogSql);
			database.close();
		}
	}

}
