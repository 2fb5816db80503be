/*
 * Creates the Report table in its own database file at schema version 8. Any upgrade drops the
 * table and recreates it empty, which discards pending rows.
 */
package com.solmera.sdk.datareport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {

	public ReportDbHelper(Context context) {
		// Raising this version number makes existing installs run onUpgrade.
		super(context, "xy_sdk.db", null, 8);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns in order are _id, type, value, recordtime. ReportDatabase reads value by index
		// 2, so reordering the columns breaks its queries.
		String sql = "create table Report( _id integer primary key autoincrement,"
				+ "type int not null,"
				+ "value text not null,recordtime long not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table Report";
		db.execSQL(sql);
		String newsql = "create table Report( _id integer primary key autoincrement,"
				+ "type int not null,"
				+ "value text not null,recordtime long not null);";
		db.execSQL(newsql);
	}
}
