package com.solmera.owl.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.sdk.OwlSdk;
import com.solmera.stubs.server.Model.Game;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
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
			clearStatics(name);
		}
		DownloadService.downloadTasks.clear();
		// what the Application starts: the SDK's reporting, which the download reports go to
		OwlSdk.start2(RuntimeEnvironment.getApplication());
	}

	private static void clearStatics(String className) {
		try {
			for (Field field : Class.forName(className).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					field.setAccessible(true);
					Class<?> type = field.getType();
					field.set(null, type == int.class ? (Object) 0 : type == long.class ? (Object) 0L
							: type == boolean.class ? (Object) false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The phone's network: Wi-Fi, or mobile data. */
	public static void setNetwork(Context context, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** A catalog game as a game list row hands it to the service. */
	public static AppInfo appInfo(Game g) {
		AppInfo info = new AppInfo(g.packageName);
		info.appLabel = g.appLabel;
		info.versionCode = g.versionCode;
		info.versionName = g.versionName;
		info.distribution = g.distribution;
		return info;
	}

	public static Intent action(Context context, int action, AppInfo info) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("action", action);
		intent.putExtra(AppInfo.KEY_THIS, info);
		return intent;
	}

	/** The stored row of the game, as the app's screens read it. */
	public static AppInfo stored(Context context, String packageName) {
		return GameInfoDao.getInstance(context).loadAll().get(packageName);
	}

	public static ServiceController<DownloadService> startService(Intent intent) {
		ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, intent);
		controller.create().startCommand(0, 1);
		return controller;
	}
}
