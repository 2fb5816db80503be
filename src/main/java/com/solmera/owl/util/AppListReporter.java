/*
 * Reports installed and uninstalled packages to the server and attaches to each request a callback
 * that updates local game data when the reply arrives. Installed-app reports go to appSynchro
 * under the appList parameter and are skipped for guest users. Uninstall reports go to appState
 * under unInstall and have no guest check. Each request and callback gets the application context.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppIsGameInfo;
import com.solmera.owl.json.AppInfoPlaySerializer;

import java.util.ArrayList;
import java.util.List;

public class AppListReporter {

	/**
	 * AppInfo is serialized through AppInfoPlaySerializer, so that class decides the JSON field
	 * names.
	 */
	public static Gson gson = new GsonBuilder().registerTypeAdapter(
			AppInfo.class,
			new AppInfoPlaySerializer()).create();

	public static void reportInstalledApps(Context context) {
		if (AppPrefs.isGuest(context))
			return;

		// The callback keeps this context, so the application context is stored instead of the
		// caller's component.
		context = context.getApplicationContext();

		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appSynchro);

		List<PackageInfo> packageList = AppManager.getInstalledApps(context,
				false);

		request.addParam("appList", (Object) toAppListJson(packageList));
		// The same package list reaches GameInfoDao.addInstalledPackages through the callback,
		// together with the reply.
		request.setListener(new AppListCallback(context, packageList)
				.setBackType(AppIsGameInfo.class));
		request.start(context);
	}

	// make app list json string
	private static String toAppListJson(List<PackageInfo> list) {
		// Each AppInfo carries only packageName, and an empty package list yields an empty JSON
		// array.
		List<AppInfo> appList = new ArrayList<AppInfo>();

		for (int i = 0; i < list.size(); i++) {
			PackageInfo packageInfo = list.get(i);

			AppInfo info = new AppInfo();
			info.packageName = packageInfo.packageName;

			appList.add(info);
		}

		return gson.toJson(appList);
	}

	public static void reportInstalledApp(String packageName, Context context) {
		if (AppPrefs.isGuest(context))
			return;

		context = context.getApplicationContext();

		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appSynchro);
		// The one-element array holding just packageName is built by hand rather than through
		// gson.
		request.addParam("appList", (Object) ("[{\"packageName\":\"" + packageName + "\"}]"));
		request.setListener(
				new AppDownloadCallback(context, packageName)
						.setBackType(AppIsGameInfo.class));
		request.start(context);
	}

	public static void reportUninstalledApp(String packageName, Context context) {
		context = context.getApplicationContext();
		HttpRequest request = new HttpRequest(ApiUrls.getInstance().appState);
		request.addParam("unInstall",
				(Object) ("[{\"packageName\":\"" + packageName + "\"}]"));
		request.setListener(
				new AppUninstallCallback(context, packageName)
						.setBackType(AppIsGameInfo.class));
		request.start(context.getApplicationContext());
	}

}
