/*
 * Wraps the shared DatabaseManager in a lazily built singleton whose clear opens the database,
 * creates the upload_file table if it is absent, deletes all rows and closes it again.
 */
package com.solmera.owl.db;

import android.content.Context;

/**
 * The records of file uploads, kept in their own table, upload_file, which is made on first use.
 * DatabaseManager.clearAll empties it on logout.
 */
public class UploadFile {

	private static UploadFile instance;
	private DatabaseManager database;

	public static UploadFile getInstance(Context context) {
		// The first caller's context builds the instance; contexts passed later are ignored.
		if (instance == null) {
			instance = new UploadFile(context);
		}
		return instance;
	}

	private UploadFile(Context context) {
		database = DatabaseManager.getInstance(context);
	}

	/**
	 * Failures are printed and swallowed, as in FriendsCache.
	 */
	public void clear() {
		database.open();
		try {
			// Creating the table first lets the delete run even when the table does not exist yet.
			database.execSQL("create table if not exists upload_file (path TEXT PRIMARY KEY NOT NULL)");
			database.execSQL("delete from upload_file");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}
}
