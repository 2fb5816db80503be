/*
 * Walks rows of two-string pairs while holding GameInfoDao's workThread monitor; the value
 * crypt.fileMd5 returns for the first string is stored as md5 for the package named by the second,
 * in the table and in the cached AppInfo.
 */
package com.solmera.owl.db;

import android.content.ContentValues;
import android.content.Context;

import com.solmera.framework.util.crypt.Crypt;
import com.solmera.owl.entity.AppInfo;

class Md5Updater implements Runnable {

	final GameInfoDao cache;
	private String[][] rows;

	public Md5Updater(GameInfoDao gameInfoDate, Context context,
                      String[][] rows2) {
		cache = gameInfoDate;
		this.rows = rows2;
	}

	public void run() {
		Crypt crypt = new Crypt();
		synchronized (cache.workThread) {
			for (int i = 0; i < rows.length; i++) {
				// On interrupt it wakes a thread waiting on that monitor and stops early;
				// workThread is cleared either way.
				if (cache.workThread.isInterrupted()) {
					cache.workThread.notify();
					break;
				}
				AppInfo app = cache.loadAll().get(rows[i][1]);
				String md5 = crypt.fileMd5(rows[i][0]);
				ContentValues varableMap = new ContentValues();
				varableMap.put("md5", md5);
				if (app != null) {
					app.apkMd5 = md5;
				}
				GameInfoDao.instance.updateByPackage(varableMap, rows[i][1]);
			}
			cache.workThread = null;
		}
	}
}
