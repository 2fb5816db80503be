/*
 * Keeps a local SQLite record of the user's games in the game_info table, and of server-supplied
 * friend lists in index_game_info_table, behind one shared instance. Reads go through readAppInfo
 * or readIndexAppInfo, which map cursor columns onto AppInfo using column positions resolved once
 * and then reused. Writes build ContentValues and go through DatabaseManager, with most methods
 * wrapping their work between open and close. A packageName-keyed map filled by loadAll mirrors
 * game_info rows, and insert, removal, reset and sync methods change that map alongside the table.
 * Installed packages arrive through registerInstalledApp or addInstalledPackages and server data
 * through saveIndexPage, and buildIndexPage reads both back into an IndexPage.
 */
package com.solmera.owl.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solmera.framework.net.file.ApkFileProcessor;
import com.solmera.framework.util.FileUtil;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.ApkCache;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;
import com.solmera.owl.entity.StringJson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoDao {

	/**
	 * Set once by getInstance. buildIndexPage and syncOwnedGames call through it, so they act on
	 * the object getInstance returned.
	 */
	static GameInfoDao instance;

	private DatabaseManager database;

	/**
	 * Cache of game_info rows keyed by packageName, built lazily by loadAll. It is null until the
	 * first load, and clearNonOwnerGames sets it back to null so the next loadAll reads the table
	 * again.
	 */
	private Map<String, AppInfo> appInfoMap;

	/**
	 * Thread running an Md5Updater. registerInstalledApp and addInstalledPackages replace it only
	 * when it is already non-null, interrupting the old thread first.
	 */
	Thread workThread;

	/**
	 * Creates the shared object on the first call and returns it afterwards. Only the application
	 * context is kept, so the caller's Context is not held.
	 */
	public static GameInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new GameInfoDao(context.getApplicationContext());
		}
		return instance;
	}

	private GameInfoDao(Context context) {
		database = DatabaseManager.getInstance(context);
	}

	/**
	 * Returns the cached map when it holds at least one entry, and otherwise rebuilds it from
	 * every game_info row. An empty table therefore gives an empty map that is queried again on
	 * each call; once three rows exist, the map has three entries and later calls skip the query.
	 * On a query error the map holds whatever rows were read before the failure.
	 */
	public Map<String, AppInfo> loadAll() {
		if (appInfoMap != null && appInfoMap.size() > 0) {
			return appInfoMap;
		}
		appInfoMap = new HashMap<String, AppInfo>();
		database.open();
		Cursor cursor = null;
		try {
			cursor = database.query("game_info", null);
			// An empty table returns early, and the finally block still closes the cursor and the
			// database.
			if (cursor.getCount() == 0) {
				return appInfoMap;
			}
			while (cursor.moveToNext()) {
				AppInfo item = readAppInfo(cursor);
				// A later row with the same packageName overwrites an earlier one, so the map
				// keeps one entry per package.
				appInfoMap.put(item.packageName, item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return appInfoMap;
	}

	/**
	 * Returns rows with isOwnerGame 6, newly installed first and then most recently played first.
	 * An error yields the rows read so far, possibly none.
	 */
	public List<AppInfo> getOwnerGames() {
		database.open();
		Cursor cursor = null;
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select").append(" * ").append("from")
					.append(" game_info")
					.append(" where ").append("isOwnerGame=6");
			sql.append(" order by ").append("isNewInstall").append(" desc,");
			sql.append("lastPlayTime").append(" desc");
			cursor = database.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				rects.add(readAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}
	/**
	 * 统计我拥有的游戏数目
	 * */
	public int countOwnerGames() {
		// Counts the same rows getOwnerGames returns by taking the cursor's row count, and the
		// ordering does not change that count. Returns 0 if the query throws.
		database.open();
		Cursor cursor = null;
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select").append(" * ").append("from")
					.append(" game_info")
					.append(" where ").append("isOwnerGame=6");
			sql.append(" order by ").append("isNewInstall").append(" desc,");
			sql.append("lastPlayTime").append(" desc");
			cursor = database.rawQuery(sql.toString(), null);

			return cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return 0;
	}

	/**
	 * 取出已安装的游戏信息.
	 * <p/>
	 * 查询条件为app的状态,状态必须是已安装.
	 * <p/>
	 * 排序字段为是否新安装和最后游戏时间.
	 * <p/>
	 * 如果出错或者没有信息，返回一个空的List.
	 * 
	 * @return 有效的app信息
	 */
	public List<AppInfo> getInstalledGames() {
		database.open();
		Cursor cursor = null;
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			// 简单的请求,这里只做最简单的赛选,取出状态为已安装的app,然后依照是否是新安装,
			// 然后依照最后游戏时间,降序排列
			StringBuilder sql = new StringBuilder();

			sql.append("select").append(" * ").append("from")
					.append(" game_info")
					.append(" where ").append("state=6");
			sql.append(" order by ").append("isNewInstall").append(" desc,");
			sql.append("lastPlayTime").append(" desc");
			cursor = database.rawQuery(sql.toString(), null);

			while (cursor.moveToNext()) {
				rects.add(readAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 取出可更新的游戏信息.
	 * 
	 * @return 有效的app信息.
	 */
	public List<AppInfo> getUpdatableGames() {
		Cursor cursor = null;
		database.open();
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			// Returns rows in state 4, the state syncOwnedGames assigns when the server reports a
			// version newer than both the local and the stored version codes.
			cursor = database.queryDistinct("game_info", "state=4", null,
					"playCount", null);

			while (cursor.moveToNext()) {
				rects.add(readAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 取出其它状态的游戏信息.
	 * <p/>
	 * 本方法不是取出数据库中所有非正常和非可更新游戏的信息.用来显示未安装或者其它状态的app.
	 * 
	 * @return 有效的app信息.
	 */
	public List<AppInfo> getOtherGames() {
		Cursor cursor = null;
		database.open();
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			// Excludes states 6, 4 and 0, so installed rows, updatable rows and state-0 rows never
			// appear here.
			cursor = database
					.queryDistinct(
							"game_info",
							"state<>6 and state<>4 and state<>0", null,
							"playCount", null);
			while (cursor.moveToNext()) {
				rects.add(readAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 插入一条gameinfo.
	 * <p/>
	 * 在缓存中查找参数的AppInfo,如果已存在则不做处理,如果没有则插入.
	 * 
	 * @param item AppInfo值对象
	 */
	public void insert(AppInfo item) {
		// 先检测是否已经存在
		if (loadAll().containsKey(item.packageName)) {
			// A package already in the cache is dropped without a write, judged by the map rather
			// than by the table.
			return;
		}
		// The cache check above calls loadAll, which opens and closes the database itself, before
		// this method opens it.
		database.open();
		ContentValues values = new ContentValues();
		values.put("name", item.appLabel);
		values.put("packageName", item.packageName);
		values.put("versionName", item.versionName);
		values.put("versionCode", item.versionCode);
		values.put("appCategory", item.appCategory);
		values.put("lastPlayTime", item.lastPlayTime);
		// The stored image is whatever getBigIcon returns, not the img field directly.
		values.put("img", item.getBigIcon());
		values.put("range", item.range);
		values.put("state", item.state);
		values.put("progress", item.progress);
		values.put("current_length", item.currentLength);
		values.put("size", item.size);
		values.put("distribution", item.distribution);
		values.put("isOwnerGame", item.isOwnerGame);
		try {
			database.insert("game_info", null, values);
			// The cache gains the entry only after the insert call returns without throwing.
			loadAll().put(item.packageName, item);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}

	/**
	 * Updates the game_info rows whose packageName matches and returns the DatabaseManager result,
	 * or false if it throws. The cache is not touched, so callers that need the map to match
	 * change their AppInfo themselves.
	 */
	public boolean updateByPackage(ContentValues values, String packageName) {
		boolean result = false;
		database.open();
		try {
			result = database.update("game_info", new String[] { "packageName" }, new String[] { packageName }, values);
		} catch (Exception e) {
			LogUtil.log(e.toString());
		} finally {
			database.close();
		}
		return result;
	}

	/**
	 * For each given package, zeroes playCount and playTime and empties the share list, in the
	 * cached AppInfo when one exists and in the table either way. An exception stops the loop,
	 * leaving later packages unchanged.
	 */
	public void resetPlayCounts(List<AppInfo> games) {
		database.open();
		try {
			for (AppInfo info : games) {
				ContentValues values = new ContentValues();
				values.put("playCount", 0);
				values.put("playTime", 0);
				values.put("play_by_share_list", "");
				AppInfo i = loadAll().get(info.packageName);
				if (i != null) {
					i.playCount = 0;
					i.playTime = 0;
					i.shareOpen = "";
				}
				database.update("game_info", new String[] { "packageName" }, new String[] { info.packageName }, values);
			}
		} catch (Exception e) {
			LogUtil.log(e.toString());
		} finally {
			database.close();
		}
	}

	public void appendShareOpen(String packageName, String shareOpen) {
		// An empty string makes no change and no database access.
		if ("".equals(shareOpen)) {
			return;
		}
		database.open();
		try {
			ContentValues values = new ContentValues();
			AppInfo info = loadAll().get(packageName);
			// Values are joined without a separator: a stored "ab" plus "cd" becomes "abcd". The
			// cached AppInfo is changed first, and its whole string is then written back to the
			// row.
			if ("".equals(info.shareOpen)) {
				info.shareOpen = shareOpen;
			} else {
				info.shareOpen += shareOpen;
			}
			values.put("play_by_share_list", info.shareOpen);
			database.update("game_info", new String[] { "packageName" }, new String[] { packageName }, values);
		} catch (Exception e) {
			LogUtil.log(e.toString());
		} finally {
			database.close();
		}
	}

	/**
	 * 取出已玩过的游戏信息.
	 * <p/>
	 * 本方法用于向server上传游戏时间时使用.所以只是取出包名,游戏次数,总时间,最后游戏时间和分享打开记录.
	 * <p/>
	 * 出错或者空，返回空标记的List.
	 * 
	 * @return app信息的列表
	 */
	public List<AppInfo> getPlayedGames() {
		database.open();
		List<AppInfo> rects = new ArrayList<AppInfo>();
		Cursor cursor = null;
		try {
			// The column positions are resolved here too when no earlier read did it. Only the
			// five upload fields are filled in.
			cursor = database.queryDistinct("game_info", "playCount > 0", null, null, null);
			initColumnIndexes(cursor);

			while (cursor.moveToNext()) {
				AppInfo audio = new AppInfo();
				audio.packageName = cursor.getString(packageNameColumn);
				audio.playCount = cursor.getInt(playCountColumn);
				audio.lastPlayTime = cursor.getLong(lastPlayTimeColumn);
				audio.playTime = cursor.getLong(playTimeColumn);
				audio.shareOpen = cursor.getString(shareOpenColumn);
				rects.add(audio);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 根据包名删除有效的游戏信息.
	 * <p/>
	 * 根据apk的包名,删除有效的游戏信息.
	 * 
	 * @param packageName 包名
	 */
	public void removeByPackage(String packageName) {
		database.open();
		try {
			// The cache entry is removed first, so it is gone even if the delete then fails.
			loadAll().remove(packageName);
			database.getDatabase().delete("game_info", "packageName=?", new String[] { packageName });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}

	/**
	 * Reads the package from PackageManager, builds or refreshes its AppInfo as an installed,
	 * owned game flagged as new, and writes it to game_info and the cache. It then deletes the
	 * file at the app's local path and restarts the MD5 worker for its APK. Returns null when
	 * PackageManager does not know the package.
	 */
	public AppInfo registerInstalledApp(String packageName, Context context) {
		DatabaseManager databaseManager = DatabaseManager.getInstance(context);
		databaseManager.open();
		AppInfo info = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo p = packageManager.getPackageInfo(packageName, 0);
			info = loadAll().get(p.packageName);
			// A cached owned entry is reused, flagged as new and set to state 6. Anything else is rebuilt
			// from PackageManager.
			if (info == null || info.isOwnerGame != 6) {
				info = new AppInfo();
				info.appLabel = p.applicationInfo.loadLabel(packageManager).toString();
				info.packageName = p.packageName;
				info.localVersionName = p.versionName;
				info.localVersionCode = p.versionCode;
				info.state = 6;
				info.file = p.applicationInfo.sourceDir;
				// size holds the APK's length in bytes, formatted as a string by
				// FileUtil.formatSize.
				info.size = FileUtil.formatSize(new File(info.file).length());
				// isOwnerGame takes the state value, which is 6 at this point.
				info.isOwnerGame = info.state;
				info.isNewInstall = 1;
				try {
					Drawable icon = p.applicationInfo.loadIcon(packageManager);
					// Only bitmap icons are saved, as PNG files under ApkCache, and other
					// drawables leave img unset. A failed save is logged, img stays unset and the
					// entry is still registered.
					BitmapDrawable bitmapDrawable = icon instanceof BitmapDrawable ? (BitmapDrawable) icon : null;
					if (bitmapDrawable != null) {
						Bitmap img = bitmapDrawable.getBitmap();
						String path = ApkCache.getLocalImgFile(packageName + ".png");
						String uri = "file://" + path;
						FileUtil.saveBitmap(img, new File(path));
						info.img = uri;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// A reused owned entry keeps its label, icon and file fields, and only the
				// new-install flag and the state change.
				info.isNewInstall = 1;
				info.state = 6;
			}
			ContentValues values = new ContentValues();
			values.put("name", info.appLabel);
			values.put("img", info.img);
			values.put("packageName", info.packageName);
			values.put("localVersionName", info.localVersionName);
			values.put("localVersionCode", info.localVersionCode);
			values.put("state", info.state);
			values.put("file", info.file);
			values.put("size", info.size);
			values.put("img", info.img);
			values.put("isOwnerGame", info.isOwnerGame);
			values.put("isNewInstall", info.isNewInstall);
			// The cache is updated before the row is written, so it holds the new values even if
			// the write throws.
			loadAll().put(info.packageName, info);
			databaseManager.replace("game_info", null, values);
			try {
				// The copy at getAppLocalPath is deleted once the package is registered, and a
				// missing file is only logged.
				new ApkFileProcessor().deleteFiles(new String[] { info.getAppLocalPath() });
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A new Md5Updater for this one APK starts only when a worker thread already exists,
			// and the old thread is interrupted before it is replaced.
			if (workThread != null) {
				workThread.interrupt();
				synchronized (workThread) {
					workThread = new Thread(new Md5Updater(this, context, new String[][] { { info.file, info.packageName } }));
					workThread.start();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			databaseManager.close();
		}
		return info;
	}

	/**
	 * 扫描安装包扩展
	 * @param newItemList
	 * @param packageInfos
	 * @param context
	 */
	public void addInstalledPackages(List<Integer> newItemList, List<PackageInfo> packageInfos, Context context) {
		// The array is sized for every candidate but filled only up to count, so rows for skipped
		// packages stay empty at the end. With three candidates and one skipped, packages[2] is
		// {null, null}.
		String[][] packages = new String[newItemList.size()][2];
		// This local DatabaseManager hides the field and is fetched from the given context.
		DatabaseManager database = DatabaseManager.getInstance(context);
		database.open();
		PackageManager packageManager = context.getPackageManager();
		Map<String, AppInfo> appInfos = loadAll();
		int count = 0;
		for (int i = 0; i < newItemList.size(); i++) {
			// newItemList holds positions into packageInfos, not the package entries themselves.
			PackageInfo p = packageInfos.get(newItemList.get(i));
			AppInfo test = appInfos.get(p.packageName);
			// Packages already cached as owned (isOwnerGame 6) are skipped, so a rescan does not
			// overwrite them.
			if (test != null && test.isOwnerGame == 6) {
				continue;
			}
			// 忽略空包名
			if (p.packageName == null) {
				continue;
			}
			ContentValues values = new ContentValues();

			AppInfo info = new AppInfo();
			info.appLabel = p.applicationInfo.loadLabel(packageManager).toString();
			info.packageName = p.packageName;
			info.localVersionName = p.versionName;
			info.localVersionCode = p.versionCode;
			info.state = 6;
			info.file = p.applicationInfo.sourceDir;
			info.size = FileUtil.formatSize(new File(info.file).length());
			// Scanned packages are stored with isNewInstall 0, unlike the 1 set by
			// registerInstalledApp, so they sort after new installs in the owned-game queries.
			info.isNewInstall = 0;
			info.isOwnerGame = 6;
			packages[count][0] = info.file;
			packages[count][1] = info.packageName;
			try {
				Drawable icon = p.applicationInfo.loadIcon(packageManager);
				BitmapDrawable bitmapDrawable = icon instanceof BitmapDrawable ? (BitmapDrawable) icon : null;
				if (bitmapDrawable != null) {
					Bitmap img = bitmapDrawable.getBitmap();
					String path = ApkCache.getLocalImgFile(info.packageName + ".png");
					String uri = "file://" + path;
					FileUtil.saveBitmap(img, new File(path));
					info.img = uri;
					values.put("img", info.img);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			count++;
			values.put("name", info.appLabel);
			values.put("packageName", info.packageName);
			values.put("localVersionName", info.localVersionName);
			values.put("localVersionCode", info.localVersionCode);
			values.put("state", info.state);
			values.put("file", info.file);
			values.put("size", info.size);
			values.put("img", info.img);
			values.put("isNewInstall", info.isNewInstall);
			values.put("isOwnerGame", info.isOwnerGame);
			appInfos.put(info.packageName, info);
			try {
				// A failed write is logged and the loop goes on to the next package, and the cache
				// already holds the entry.
				database.replace("game_info", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		database.close();
		// 异步线程分析MD5字段
		if (count > 0 && workThread != null) {
			workThread.interrupt();
			synchronized (workThread) {
				workThread = new Thread(new Md5Updater(this, context, packages));
				workThread.start();
			}
		}
	}

	/**
	 * 查询我拥有的游戏明细
	 * */
	public List<AppInfo> getOwnedGames() {
		// Covers isOwnerGame 6 and 7, that is, locally owned games and the entries syncOwnedGames
		// inserts or marks with 7.
		database.open();
		Cursor cursor = null;
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select").append(" * ").append("from")
					.append(" game_info")
					.append(" where ").append("isOwnerGame=6 or isOwnerGame=7");
			sql.append(" order by ").append("isNewInstall").append(" desc,");
			sql.append("lastPlayTime").append(" desc");
			cursor = database.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				rects.add(readAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 查询好友安装的游戏明细表
	 * */
	public List<AppInfo> getFriendInstallIndex(Context context) {
		// Reads state 9 rows, which saveIndexPage writes for the friend_install list. Ordering by
		// playCount ascending restores the list order, because saveIndexPage stores each item's
		// position in that column.
		database.open();
		Cursor cursor = null;
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select").append(" * ").append("from")
					.append(" index_game_info_table")
					.append(" where ").append("state=9");
			sql.append(" order by ").append("playCount").append(" asc");
			cursor = database.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				rects.add(readIndexAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 查询好友都在玩的游戏明细表
	 * */

	public List<AppInfo> getFriendIndex(Context context) {
		// Same as getFriendInstallIndex but for state 8, which saveIndexPage writes for the friend
		// list.
		database.open();
		Cursor cursor = null;
		List<AppInfo> rects = new ArrayList<AppInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select").append(" * ").append("from")
					.append(" index_game_info_table")
					.append(" where ").append("state=8");
			sql.append(" order by ").append("playCount").append(" asc");
			cursor = database.rawQuery(sql.toString(), null);
			while (cursor.moveToNext()) {
				rects.add(readIndexAppInfo(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return rects;
	}

	/**
	 * 查询未安装数目
	 * */
	public int countUninstalledGames(Context context) {
		// Counts game_info rows whose state is neither 6 nor 0, and returns 0 on error.
		database.open();
		Cursor cursor = null;
		try {
			cursor = database.queryDistinct("game_info", "state<>6 and state<>0", null, null, null);
			int count = cursor.getCount();
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
	}

	/**
	 * Maps the current cursor row onto a new AppInfo, one field per column. Positions come from
	 * initColumnIndexes, so the cursor must carry its columns at the positions first resolved; a
	 * column the first cursor lacked has index -1.
	 */
	public AppInfo readAppInfo(Cursor cursor) {
		initColumnIndexes(cursor);
		AppInfo info = new AppInfo();
		info.packageName = cursor.getString(packageNameColumn);
		info.appLabel = cursor.getString(nameColumn);
		info.img = cursor.getString(imgColumn);
		info.versionCode = cursor.getInt(versionCodeColumn);
		info.appCategory = cursor.getString(appCategoryColumn);
		info.file = cursor.getString(fileColumn);
		info.versionName = cursor.getString(versionNameColumn);
		info.range = cursor.getLong(rangeColumn);
		info.state = cursor.getInt(stateColumn);
		info.distribution = cursor.getInt(distributionColumn);
		info.progress = cursor.getInt(progressColumn);
		info.currentLength = cursor.getString(currentLengthColumn);
		info.size = cursor.getString(sizeColumn);
		info.playCount = cursor.getInt(playCountColumn);
		info.lastPlayTime = cursor.getLong(lastPlayTimeColumn);
		info.playTime = cursor.getLong(playTimeColumn);
		info.isOwnerGame = cursor.getInt(isOwnerGameColumn);
		info.localVersionCode = cursor.getInt(localVersionCodeColumn);
		info.localVersionName = cursor.getString(localVersionNameColumn);
		info.isNewInstall = cursor.getInt(isNewInstallColumn);
		info.playUser = cursor.getInt(playUserColumn);
		info.apkMd5 = cursor.getString(md5Column);
		info.uptype = cursor.getInt(upTypeColumn);
		info.patchSize = cursor.getLong(patchSizeColumn);
		info.patchName = cursor.getString(patchNameColumn);
		info.shareOpen = cursor.getString(shareOpenColumn);
		return info;
	}

	/**
	 * Works like readAppInfo but skips the md5, update-type, patch and share fields. It adds the
	 * friends column, wrapped in a StringJson, when that column is not null.
	 */
	public AppInfo readIndexAppInfo(Cursor cursor) {
		initColumnIndexes(cursor);
		AppInfo info = new AppInfo();
		info.packageName = cursor.getString(packageNameColumn);
		info.appLabel = cursor.getString(nameColumn);
		info.img = cursor.getString(imgColumn);
		info.versionCode = cursor.getInt(versionCodeColumn);
		info.appCategory = cursor.getString(appCategoryColumn);
		info.file = cursor.getString(fileColumn);
		info.versionName = cursor.getString(versionNameColumn);
		info.range = cursor.getLong(rangeColumn);
		info.state = cursor.getInt(stateColumn);
		info.distribution = cursor.getInt(distributionColumn);
		info.progress = cursor.getInt(progressColumn);
		info.currentLength = cursor.getString(currentLengthColumn);
		info.size = cursor.getString(sizeColumn);
		info.playCount = cursor.getInt(playCountColumn);
		info.lastPlayTime = cursor.getLong(lastPlayTimeColumn);
		info.playTime = cursor.getLong(playTimeColumn);
		info.isOwnerGame = cursor.getInt(isOwnerGameColumn);
		info.localVersionCode = cursor.getInt(localVersionCodeColumn);
		info.localVersionName = cursor.getString(localVersionNameColumn);
		info.isNewInstall = cursor.getInt(isNewInstallColumn);
		info.playUser = cursor.getInt(playUserColumn);
		// friends is looked up on every row, unlike the other positions, because initColumnIndexes
		// does not resolve it.
		friendsColumn = cursor.getColumnIndex("friends");
		String friends = cursor.getString(friendsColumn);
		if (friends != null) {
			info.friends = new StringJson();
			info.friends.info = friends;
		}
		return info;
	}

	/**
	 * Resolves each column position once, from the first cursor passed in, and reuses them for
	 * every later cursor from either table. Nothing resets columnsResolved.
	 */
	private void initColumnIndexes(Cursor cursor) {
		if (!columnsResolved) {
			packageNameColumn = cursor.getColumnIndex("packageName");
			imgColumn = cursor.getColumnIndex("img");
			nameColumn = cursor.getColumnIndex("name");
			versionCodeColumn = cursor.getColumnIndex("versionCode");
			appCategoryColumn = cursor.getColumnIndex("appCategory");
			versionNameColumn = cursor.getColumnIndex("versionName");
			fileColumn = cursor.getColumnIndex("file");
			rangeColumn = cursor.getColumnIndex("range");
			stateColumn = cursor.getColumnIndex("state");
			distributionColumn = cursor.getColumnIndex("distribution");
			progressColumn = cursor.getColumnIndex("progress");
			currentLengthColumn = cursor.getColumnIndex("current_length");
			sizeColumn = cursor.getColumnIndex("size");
			playCountColumn = cursor.getColumnIndex("playCount");
			lastPlayTimeColumn = cursor.getColumnIndex("lastPlayTime");
			playTimeColumn = cursor.getColumnIndex("playTime");
			isOwnerGameColumn = cursor.getColumnIndex("isOwnerGame");
			localVersionCodeColumn = cursor.getColumnIndex("localVersionCode");
			localVersionNameColumn = cursor.getColumnIndex("localVersionName");
			isNewInstallColumn = cursor.getColumnIndex("isNewInstall");
			playUserColumn = cursor.getColumnIndex("playUser");
			md5Column = cursor.getColumnIndex("md5");
			upTypeColumn = cursor.getColumnIndex("up_type");
			patchNameColumn = cursor.getColumnIndex("patch_name");
			patchSizeColumn = cursor.getColumnIndex("patch_size");
			shareOpenColumn = cursor.getColumnIndex("play_by_share_list");
			columnsResolved = true;
		}
	}

	// 当前变量是否已初始化
	private boolean columnsResolved;

	/**
	 * Column positions filled by initColumnIndexes; friendsColumn alone is set by
	 * readIndexAppInfo.
	 */
	private int packageNameColumn;
	private int imgColumn;
	private int nameColumn;
	private int versionCodeColumn;
	private int appCategoryColumn;
	private int fileColumn;
	private int versionNameColumn;
	private int rangeColumn;
	private int stateColumn;
	private int distributionColumn;
	private int progressColumn;
	private int currentLengthColumn;
	private int sizeColumn;
	private int playCountColumn;
	private int lastPlayTimeColumn;
	private int playTimeColumn;
	private int isOwnerGameColumn;
	private int localVersionCodeColumn;
	private int localVersionNameColumn;
	private int isNewInstallColumn;
	private int playUserColumn;
	private int md5Column;
	private int upTypeColumn;
	private int patchNameColumn;
	private int patchSizeColumn;
	private int shareOpenColumn;
	private int friendsColumn;

	/**
	 * Assembles an IndexPage from the local tables: owned games, friend games (state 8) and
	 * friend-installed games (state 9), with ok set to 1.
	 */
	public IndexPage buildIndexPage(Context context) {
		IndexPage indexPage = new IndexPage();
		List<AppInfo> myGames = instance.getOwnedGames();
		List<AppInfo> friendGames = instance.getFriendIndex(context);
		List<AppInfo> friendInstallGames = instance.getFriendInstallIndex(context);
		indexPage.ok = 1;
		indexPage.my = myGames;
		indexPage.friend = friendGames;
		indexPage.friend_install = friendInstallGames;
		return indexPage;
	}

	/**
	 * Clears the index table and stores the friend list as state 8 and the friend_install list as
	 * state 9, all within one transaction, then syncs owned games. Each item's playCount is
	 * overwritten with its list position, so for friend = [A, B, C], A gets 0, B gets 1 and C gets
	 * 2. The passed AppInfo objects are changed in place.
	 */
	public void saveIndexPage(IndexPage indexPage) {
		database.open();
		SQLiteDatabase db = database.getDatabase();
		db.beginTransaction();
		clearIndexTable();
		if (indexPage.friend != null) {
			int size = indexPage.friend.size();
			for (int i = 0; i < size; i++) {
				AppInfo app = indexPage.friend.get(i);
				app.playCount = i;
				app.state = 8;
				insertIndexGame(app);
			}
		}
		if (indexPage.friend_install != null) {
			int size = indexPage.friend_install.size();
			for (int i = 0; i < size; i++) {
				AppInfo app = indexPage.friend_install.get(i);
				app.playCount = i;
				app.state = 9;
				insertIndexGame(app);
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// Owned games are synced after the transaction ends, so those writes fall outside it.
		syncOwnedGames(indexPage.my);
	}

	/**
	 * Deletes every index_game_info_table row, and a failure is only logged.
	 */
	public void clearIndexTable() {
		database.open();
		try {
			database.delete("index_game_info_table", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		database.close();
	}

	/**
	 * Merges the server's owned list into game_info. Rows the cache holds with isOwnerGame 6 take
	 * the server version, distribution, size and any newer play time; other known rows are marked
	 * 7; unknown packages are inserted with isOwnerGame 7. Owned rows missing from the list are
	 * then deleted, and a null list changes nothing.
	 */
	public void syncOwnedGames(List<AppInfo> my) {
		if (my != null) {
			int size = my.size();
			for (int i = 0; i < size; i++) {
				AppInfo app = my.get(i);
				AppInfo item = loadAll().get(app.packageName);
				if (item != null) {
					ContentValues values = new ContentValues();
					if (item.isOwnerGame == 6) {
						// With localVersionCode 3, stored versionCode 3 and server versionCode 5,
						// the state becomes 4, while a local code of 5 leaves it as it is. This
						// check must come before the versionCode overwrite below, which would
						// otherwise make its second test false.
						if (item.localVersionCode < app.versionCode && item.versionCode < app.versionCode) {// 本地版本和数据库版本都不是最新
							item.state = 4;
							values.put("state", 4);
						}
						// Patch fields are copied only when the server reports uptype 1, and
						// otherwise the stored patch data stays.
						if (app.uptype == 1) {
							item.uptype = app.uptype;
							item.patchName = app.patchName;
							item.patchSize = app.patchSize;
							values.put("up_type", item.uptype);
							values.put("patch_name", item.patchName);
							values.put("patch_size", item.patchSize);
						}
						item.versionName = app.versionName;
						item.versionCode = app.versionCode;
						item.distribution = app.distribution;
						values.put("versionName", app.versionName);
						values.put("versionCode", app.versionCode);
						values.put("distribution", app.distribution);
						// Play time only moves forward: a server time of 100 against a stored 150
						// leaves 150.
						if (app.lastPlayTime > item.lastPlayTime) {
							item.lastPlayTime = app.lastPlayTime;
							values.put("lastPlayTime", app.lastPlayTime);
						}
						values.put("size", app.size);
					} else {
						if (app.lastPlayTime > item.lastPlayTime) {
							item.lastPlayTime = app.lastPlayTime;
							values.put("lastPlayTime", app.lastPlayTime);
						}
						// Only the row gets isOwnerGame 7, and the cached item keeps its previous
						// value.
						values.put("isOwnerGame", 7);
					}
					instance.updateByPackage(values, app.packageName);// 更新
				} else {
					// insert skips packages already in the cache, but this branch is reached only
					// when the cache has no entry.
					app.isOwnerGame = 7;
					instance.insert(app);
				}
			}
			// Owned rows are read again after the updates, so entries just marked 7 or inserted
			// take part in the comparison.
			removeMissingGames(getOwnedGames(), my);
		}
	}

	/**
	 * Walks from the end and deletes each owned row that the server list does not contain.
	 * Matching uses List.indexOf and therefore AppInfo.equals.
	 */
	private void removeMissingGames(List<AppInfo> ownGames, List<AppInfo> my) {
		for (int i = ownGames.size() - 1; i >= 0; i--) {
			AppInfo own = ownGames.get(i);
			if (my.indexOf(own) == -1) {// 原拥有的游戏不在新的拥有游戏列表中则删除.
				removeByPackage(own.packageName);
			}
		}
	}

	/**
	 * Writes one index row, adding friends only when both the wrapper and its text are non-null.
	 * Returns the new row id from DatabaseManager.insert, or -1 if the insert throws. It does not
	 * open the database itself.
	 */
	private long insertIndexGame(AppInfo item) {
		ContentValues values = new ContentValues();
		values.put("name", item.appLabel);
		values.put("packageName", item.packageName);
		values.put("versionName", item.versionName);
		values.put("versionCode", item.versionCode);
		values.put("appCategory", item.appCategory);
		values.put("img", item.getBigIcon());
		values.put("range", item.range);
		values.put("state", item.state);
		values.put("progress", item.progress);
		values.put("current_length", item.currentLength);
		values.put("size", item.size);
		values.put("distribution", item.distribution);
		values.put("isOwnerGame", item.isOwnerGame);
		values.put("playUser", item.playUser);
		if (item.friends != null && item.friends.info != null) {
			values.put("friends", item.friends.info);
		}
		try {
			return database.insert("index_game_info_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Marks the local record of app as installed at its catalog version, so versionCode 7 sets
	 * localVersionCode 7 and state 6. The row is matched by app.packageName, and nothing happens
	 * when getLocalInfo returns null.
	 */
	public void markInstalled(AppInfo app, Context context) {
		AppInfo info = app.getLocalInfo(context);
		if (info != null) {
			info.state = 6;
			info.localVersionCode = info.versionCode;
			ContentValues values = new ContentValues();
			values.put("state", info.state);
			values.put("localVersionCode", info.localVersionCode);
			updateByPackage(values, app.packageName);
		}
	}

	/**
	 * 清空非拥有的游戏
	 * */
	public void clearNonOwnerGames() {
		// Deletes every row whose isOwnerGame is not 6, including the entries marked 7. It then
		// drops the cache and reloads it so the map matches the table.
		database.open();
		try {
			database.delete("game_info", "isOwnerGame<>6");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
			if (appInfoMap != null) {
				appInfoMap.clear();
			}
			appInfoMap = null;
			loadAll();
		}
	}

}
