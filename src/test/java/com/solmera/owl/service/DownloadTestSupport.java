/*
 * Sets up the device side of the download tests in Robolectric. freshProcess runs first, so each
 * test starts with a mounted SD card, the app's static settings, database and download state
 * reset, and an empty task table. signIn then writes an account of the test server into AppPrefs,
 * setNetwork picks the connection type, and install puts a game version on the phone. appInfo and
 * action build the intent that startService hands to a newly created DownloadService, and stored
 * reads back the row the service leaves in GameInfoDao.
 */
package com.solmera.owl.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.ServerState;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.lang.reflect.Modifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the download tests run on: a fresh process (the SD card mounted, the statics the app
 * keeps its settings, database and downloads in dropped), on Wi-Fi or mobile data, and the
 * download service it starts.
 */
public final class DownloadTestSupport {

	private DownloadTestSupport() {
	}

	public static void freshProcess() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String name : new String[] { "com.solmera.owl.AppPrefs", "com.solmera.owl.util.ConfigPreferences",
				"com.solmera.owl.ApkCache", "com.solmera.owl.db.OwlDatabaseHelper", "com.solmera.owl.db.DatabaseManager",
				"com.solmera.owl.db.GameInfoDao" }) {
			// Each class is reset by reflection, so a value cached by an earlier test in the same
			// JVM, such as an instance from an earlier getInstance call, is not seen by the next
			// test.
			clearStatics(name);
		}
		// downloadTasks is emptied in place rather than nulled, so the same collection stays in
		// use.
		DownloadService.downloadTasks.clear();
	}

	private static void clearStatics(String className) {
		try {
			// Only the class's own declared fields are touched; fields inherited from a superclass
			// keep their values.
			for (Field field : Class.forName(className).getDeclaredFields()) {
				int mod = field.getModifiers();
				// Static final fields are skipped, since reflection cannot assign them, and
				// instance fields have nothing to reset here.
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					field.setAccessible(true);
					Class<?> type = field.getType();
					// An int field becomes 0, a long 0L, a boolean false and every other type
					// null; a static holding a helper object, for example, goes back to null as in
					// a new process.
					field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
							: type == boolean.class ? (Object) false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			// A missing class or a refused access fails the test at once instead of leaving stale
			// state behind.
			throw new AssertionError(e);
		}
	}

	/**
	 * A user of the server stand-in of its own, signed in as the app's login leaves it (its id, a
	 * token and its nickname in AppPrefs; the Application's request hook sends them).
	 */
	public static Account signIn(Context context, ServerState state, String phone) {
		Account a = state.newAccount();
		a.phone = phone;
		a.uname = phone;
		// The nickname is the prefix plus the phone's last four digits, so "13800001234" gives
		// "玩家1234"; a phone shorter than four characters throws StringIndexOutOfBoundsException.
		a.nickname = "玩家" + phone.substring(phone.length() - 4);
		a.verified = true;
		AppPrefs.setUserId(a.id, context);
		// The token is issued by the same server state, so requests carrying it are matched to
		// this account.
		AppPrefs.setToken(state.issueToken(a), context);
		AppPrefs.setNickname(a.nickname, context);
		return a;
	}

	/** The phone's network: Wi-Fi, or mobile data. */
	public static void setNetwork(Context context, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported connected and available with subtype 0; only the type differs
		// between Wi-Fi and mobile.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// Set on the shadow, this object is what getActiveNetworkInfo returns for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** A catalog game as a game list row hands it to the service. */
	public static AppInfo appInfo(Game g) {
		// Only label, version code, version name and distribution are copied; every other AppInfo
		// field keeps its constructor default.
		AppInfo info = new AppInfo(g.packageName);
		info.appLabel = g.appLabel;
		info.versionCode = g.versionCode;
		info.versionName = g.versionName;
		info.distribution = g.distribution;
		return info;
	}

	public static Intent action(Context context, int action, AppInfo info) {
		// The intent carries the command number under "action" and the game under
		// AppInfo.KEY_THIS, and is meant for startService below.
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("action", action);
		intent.putExtra(AppInfo.KEY_THIS, info);
		return intent;
	}

	/** The stored row of the game, as the app's screens read it. */
	public static AppInfo stored(Context context, String packageName) {
		// loadAll reads every stored row into a map keyed by package name, so a game with no row
		// gives null.
		return GameInfoDao.getInstance(context).loadAll().get(packageName);
	}

	/**
	 * Installs version versionCode of the game on the phone (its apk file, a bitmap icon, a
	 * launcher activity), as the package installer leaves it.
	 */
	public static void install(Context context, Game g, int versionCode, String versionName, byte[] apk) throws IOException {
		// Each version gets its own file, for example "com.owlgames.starfarm-2.apk", so installing
		// a second version leaves the first file in place.
		File file = new File(context.getFilesDir(), g.packageName + "-" + versionCode + ".apk");
		Files.write(file.toPath(), apk);
		PackageInfo p = new PackageInfo();
		p.packageName = g.packageName;
		p.versionCode = versionCode;
		p.versionName = versionName;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = g.packageName;
		p.applicationInfo.sourceDir = file.getPath();
		p.applicationInfo.nonLocalizedLabel = g.appLabel;
		// Icon id 1 pairs with the addDrawableResolution call below, so loading this app's icon
		// yields the 48 by 48 bitmap.
		p.applicationInfo.icon = 1;
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		pm.installPackage(p);
		pm.addDrawableResolution(g.packageName, 1,
				new BitmapDrawable(context.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = g.packageName;
		main.activityInfo.name = g.packageName + ".MainActivity";
		main.activityInfo.applicationInfo = p.applicationInfo;
		// The launcher intent is limited to this package, so a query for its MAIN and LAUNCHER
		// activity finds only this ResolveInfo.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(g.packageName), main);
	}

	public static ServiceController<DownloadService> startService(Intent intent) {
		// buildService keeps the intent, and startCommand(0, 1) delivers it to onStartCommand with
		// no flags and start id 1 after onCreate has run; the controller is returned so the test
		// can drive the rest of the lifecycle.
		ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent);
		controller.create().startCommand(0, 1);
		return controller;
	}
}
