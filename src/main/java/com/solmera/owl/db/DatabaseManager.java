/*
 * Wraps one shared SQLiteDatabase opened writable through OwlDatabaseHelper and exposes thin
 * insert, delete, query, update and replace calls on it. open must run before any of them, since
 * the handle stays null until then; close does nothing, so the handle opened once is reused.
 * Exceptions from the database pass through unchanged.
 */
package com.solmera.owl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
	private static DatabaseManager instance = null;

	private SQLiteDatabase database = null;
	private Context context = null;
	
	private DatabaseManager(Context context){
		this.context = context;
	}
	
	/**
	 * Lazily created and not synchronized; the first caller's context is the one kept.
	 */
	public static DatabaseManager getInstance(Context context){
		if(instance == null){
			instance = new DatabaseManager(context);
		}
		return instance;
	}
	
	/**
	 * 打开数据库
	 */
	public void open() {
		// Reopens through the helper when the handle is missing or has been closed elsewhere.
		if (database == null){
			database = OwlDatabaseHelper.getInstance(context).getWritableDatabase();
		}else if(!database.isOpen()){
			database.close();
			database = OwlDatabaseHelper.getInstance(context).getWritableDatabase();
		}
	}
	
	public void close(){
		
	}
	
	/**
	 * 获取数据库
	 */
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 执行数据库插入操作
	 * 
	 * @param table
	 * @param nullColumnHack
	 * @param values
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			return database.insert(table, nullColumnHack, values);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 执行数据库删除操作
	 * 
	 * @param table
	 * @param where
	 * @param value
	 */
	public long deleteWhere(String table, String where, String value) {
		try {
			// The value is spliced in verbatim: deleteWhere(t, "id", "5") runs id = 5, so text
			// values must arrive quoted.
			return database.delete(table, where + " = " + value, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 执行数据库删除操作
	 * 
	 * @param table
	 * @param where
	 */
	public long delete(String table, String where) {
		try {
			// A null where removes every row; the result is the number of rows removed.
			return database.delete(table, where, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 查询数据库
	 * 
	 * @param table 表名
	 * @param columns 查询列
	 */
	public Cursor query(String table, String[] columns) {
		try {
			return database.query(table, columns, null, null, null, null, null);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 高级查询
	 * 
	 * @param sql		sql语句
	 * @param selectionArgs SQL语句参数
	 */
	public Cursor rawQuery( String sql, String[] selectionArgs) {
		try {
			return database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 查询不重复记录
	 * 
	 * @param table
	 * @param colum
	 * @param columns
	 */
	public Cursor queryDistinct(String table, String colum, String[] columns,String orderBy,String _limit) {
		try {
			// colum is used as the WHERE clause, with no bound arguments; _limit is passed as the
			// LIMIT text.
			return database.query(true, table, columns, colum, null, null,
					null, orderBy, _limit);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 更新数据库数据
	 * 
	 * @param table
	 */
	public boolean update(String table, String[] whereValue, String[] args,
						  ContentValues values) {
		try {
			StringBuffer whereString = new StringBuffer();
			// Example: {"a", "b"} becomes a = ? AND b = ?, so args must hold one value per name in
			// the same order.
			for (int i = 0; i < whereValue.length; i++) {
				whereString.append(whereValue[i] + " = ?");
				if (i != whereValue.length - 1)
					whereString.append(" AND ");
			}
			int affect = database.update(table, values, whereString.toString(), args);
			// True only if at least one row changed.
			if (affect > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw e;
		}
	}

	public long replace(String table, String nullColumnHack, ContentValues initialValues){
		// Returns the new row ID, or -1 when the row could not be written.
		return database.replace(table, nullColumnHack, initialValues);
	}

	public void execSQL(String sql) {
		database.execSQL(sql);
	}
	
	public static void clearAll(Context context) {
		GameInfoDao.getInstance(context).clearNonOwnerGames();
		GameInfoDao.getInstance(context).clearIndexTable();
		FriendsCache.getInstance(context).clear();
		UploadFile.getInstance(context).clear();
	}

}
