/*
 * Creates and upgrades the owl.db SQLite file behind DatabaseManager. onCreate builds four tables;
 * onUpgrade drops all four and rebuilds them, so any version change discards stored data rather
 * than migrating it.
 */
package com.solmera.owl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class OwlDatabaseHelper extends SQLiteOpenHelper {

	private static OwlDatabaseHelper instance = null;

	OwlDatabaseHelper(Context context) {
		// Raising the version number passed here makes the next open run onUpgrade.
		super(context, "owl.db", null, 8);
	}
	
	/**
	 * Synchronized, so concurrent first calls still share one helper; the first context passed is
	 * the one kept.
	 */
	public static synchronized OwlDatabaseHelper getInstance(Context context){
		if(instance == null){
			instance = new OwlDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer appInfoBuffer = new StringBuffer();
		appInfoBuffer.append("CREATE TABLE game_info");
		appInfoBuffer.append("(");
		// packageName is the key, so a replace on game_info overwrites the row for the same
		// package.
		appInfoBuffer.append("packageName TEXT PRIMARY KEY NOT NULL, ");
		appInfoBuffer.append("name TEXT,");
		// Per SQLite affinity rules a LONG type gets NUMERIC affinity and Integer gets INTEGER
		// affinity.
		appInfoBuffer.append("current_length LONG,");
		appInfoBuffer.append("lastPlayTime LONG,");
		appInfoBuffer.append("distribution Integer,");
		appInfoBuffer.append("size TEXT,");
		appInfoBuffer.append("appCategory TEXT,");
		appInfoBuffer.append("versionName TEXT,");
		appInfoBuffer.append("localVersionName TEXT, ");
		appInfoBuffer.append("localVersionCode Integer, ");
		appInfoBuffer.append("versionCode Integer, ");
		appInfoBuffer.append("progress Integer,");
		appInfoBuffer.append("img TEXT,");
		appInfoBuffer.append("file TEXT,");
		appInfoBuffer.append("range LONG,");
		appInfoBuffer.append("localPlayTime LONG,");
		appInfoBuffer.append("playTime LONG,");
		appInfoBuffer.append("state Integer,");
		appInfoBuffer.append("playCount Integer,");
		appInfoBuffer.append("playUser Integer,");
		appInfoBuffer.append("localPlayCount Integer,");
		appInfoBuffer.append("isOwnerGame Integer,");
		appInfoBuffer.append("isNewInstall Integer,");
		appInfoBuffer.append("up_type Integer,");
		appInfoBuffer.append("md5 TEXT,");
		appInfoBuffer.append("patch_name TEXT,");
		appInfoBuffer.append("patch_size LONG,");
		// The last column carries no trailing comma because the closing parenthesis follows.
		appInfoBuffer.append("play_by_share_list TEXT");
		appInfoBuffer.append(");");
		db.execSQL(appInfoBuffer.toString());
		
		StringBuffer iappInfoBuffer = new StringBuffer();
		// Same columns as game_info up to isNewInstall, but packageName has no key, so one package
		// may appear in several rows.
		iappInfoBuffer.append("CREATE TABLE index_game_info_table");
		iappInfoBuffer.append("(");
		iappInfoBuffer.append("packageName TEXT , ");
		iappInfoBuffer.append("name TEXT,");
		iappInfoBuffer.append("current_length LONG,");
		iappInfoBuffer.append("lastPlayTime LONG,");
		iappInfoBuffer.append("distribution Integer,");
		iappInfoBuffer.append("size TEXT,");
		iappInfoBuffer.append("appCategory TEXT,");
		iappInfoBuffer.append("versionName TEXT,");
		iappInfoBuffer.append("localVersionName TEXT, ");
		iappInfoBuffer.append("localVersionCode Integer, ");
		iappInfoBuffer.append("versionCode Integer, ");
		iappInfoBuffer.append("progress Integer,");
		iappInfoBuffer.append("img TEXT,");
		iappInfoBuffer.append("file TEXT,");
		iappInfoBuffer.append("range LONG,");
		iappInfoBuffer.append("localPlayTime LONG,");
		iappInfoBuffer.append("playTime LONG,");
		iappInfoBuffer.append("state Integer,");
		iappInfoBuffer.append("playCount Integer,");
		iappInfoBuffer.append("playUser Integer,");
		iappInfoBuffer.append("localPlayCount Integer,");
		iappInfoBuffer.append("isOwnerGame Integer,");
		iappInfoBuffer.append("isNewInstall Integer,");
		// In place of the up_type, md5, patch and share-list columns, this table ends with a
		// friends text column.
		iappInfoBuffer.append("friends TEXT");
		iappInfoBuffer.append(");");
		db.execSQL(iappInfoBuffer.toString());
		
		StringBuffer friendsBuffer = new StringBuffer();
		friendsBuffer.append("CREATE TABLE ");
		friendsBuffer.append("friends");
		friendsBuffer.append("(");
		// One text column: FriendsCache stores the whole serialized FriendsEntity here as a single
		// row.
		friendsBuffer.append("friends_info TEXT");
		friendsBuffer.append(");");
		db.execSQL(friendsBuffer.toString());
		
		StringBuffer strangerBuffer = new StringBuffer();
		strangerBuffer.append("CREATE TABLE ");
		strangerBuffer.append("T_stranger");
		strangerBuffer.append(" (");
		// Keyed by packageName like game_info, one row per package.
		strangerBuffer.append("packageName TEXT PRIMARY KEY NOT NULL, ");
		strangerBuffer.append("timeStamp LONG, ");
		strangerBuffer.append("stranger_count Integer, ");
		strangerBuffer.append("stranger_info TEXT");
		strangerBuffer.append(");");
		db.execSQL(strangerBuffer.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// IF EXISTS lets the drops succeed even when a table is missing.
		db.execSQL("DROP TABLE IF EXISTS game_info");
		db.execSQL("DROP TABLE IF EXISTS index_game_info_table");
		db.execSQL("DROP TABLE IF EXISTS friends");
		db.execSQL("DROP TABLE IF EXISTS T_stranger");
		// Rebuilding after the drops leaves the current schema with empty tables.
		onCreate(db);
	}
}
