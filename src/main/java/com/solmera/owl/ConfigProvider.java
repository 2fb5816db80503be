/*
 * Answers every query, whatever its URI, projection or selection, with a one-row cursor of the
 * stored user name and password, or with null when no name is stored. Writes are ignored: insert
 * returns null, and delete and update report zero rows.
 */
package com.solmera.owl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands the logged-in account to the SDK in other apps: sdk LoginManager reads
 * content://com.solmera.owl/config and logs in with its uname and psd (the password the app's
 * login stored). With no account stored there is no cursor, and the SDK opens the login screen.
 */
public class ConfigProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		// There is nothing to set up; the data is read from AppPrefs on each query.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String uname = AppPrefs.getUsername(getContext());
		// An empty or null name yields no cursor, even if a password is stored.
		if (TextUtils.isEmpty(uname)) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { "uname", "psd" });
		// Values follow the column order given above: uname first, then psd.
		cursor.addRow(new Object[] { uname, AppPrefs.getPassword(getContext()) });
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
