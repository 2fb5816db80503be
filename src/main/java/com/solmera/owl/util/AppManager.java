/*
 * Wraps package, activity and memory services: it lists installed apps filtered against the local
 * game table, launches and uninstalls packages while reporting each action, and samples memory for
 * a usage display. Launching keeps the game table in step with the device. A package without a
 * launch intent is reported and its row deleted. A newly installed one is marked as seen, and a UI
 * refresh broadcast is sent. The three memory-stat methods share one int[3] layout of used
 * percent, available MB and a change value, and the update methods read the previous call's values
 * back from it.
 */
package com.solmera.owl.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.solmera.framework.util.LogUtil;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class AppManager {
	/**
	 * Points taken off the percent, and the share of total MB added to stats[2], by
	 * updateMemoryStatsHigh when available memory has grown; updateMemoryStatsLow uses
	 * memoryReserveRatio2 the same way.
	 */
	private static int memoryReserveRatio1 = 15;
	private static int memoryReserveRatio2 = 2;

	public static List<PackageInfo> getInstalledApps(Context context, boolean isOwnerApp) {

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> appList = pm.getInstalledPackages(0);
		Map<String, AppInfo> dbGameInfoMap = GameInfoDao.getInstance(context).loadAll();

		// Walks backwards so that removing an entry never shifts the entries not yet visited.
		for (int i = appList.size() - 1; i >= 0; i--) {
			PackageInfo info = appList.get(i);
			String packageName = info.applicationInfo.packageName;
			// Drops factory system packages (system flag set, never updated) and this app itself;
			// updated system apps stay in the list.
			if ((((info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) && ((info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0))
					|| info.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
				appList.remove(info);
			}
			else {
				AppInfo gameInfo = dbGameInfoMap.get(packageName);
				// With isOwnerApp set, packages whose stored game row has isOwnerGame equal to 6
				// are also dropped; packages with no row are kept.
				if (isOwnerApp) {
					if (gameInfo != null && gameInfo.isOwnerGame == 6) {
						appList.remove(info);
					}
				}
			}
		}

		return appList;
	}

	/**
	 * Throws NameNotFoundException when the package isn't installed; returns the int versionCode
	 * field of its PackageInfo.
	 */
	public static int getVersionCode(Context context, String packageName) throws PackageManager.NameNotFoundException {
		PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
		return pi.versionCode;
	}

	public static String getTopPackageName(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task and takes the first, so an empty task list makes get(0) throw
		// IndexOutOfBoundsException.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
		String currentPN = cn.getPackageName();
		return currentPN;
	}

	public static void openApp(Context ctx, String packageName) {
		openAppAndReport(ctx, packageName, false);
	}

	public static void openAppAndReport(Context ctx, String packageName, boolean isAuto) {
		// The launch is reported before it is tried, under one action code for automatic launches
		// and another for manual ones, so a report goes out even when the package turns out to be
		// gone.
		if(isAuto){
			ActionReporter.reportValue(Integer.valueOf(50014), "packageName", packageName);
		}else{
			ActionReporter.reportValue(Integer.valueOf(50013), "packageName", packageName);
		}
		PackageManager pm = ctx.getPackageManager();
		Intent in = new Intent();
		in = pm.getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null when the package isn't installed or has no
		// launcher activity.
		if (in != null) {
			ctx.startActivity(in);
			// An opened game is no longer new: its red dot goes on the games tab and the desktop.
			AppInfo stored = GameInfoDao.getInstance(ctx).loadAll().get(packageName);
			// Only rows still flagged isNewInstall == 1 are rewritten, so a repeat launch does no
			// database write and sends no broadcast.
			if (stored != null && stored.isNewInstall == 1) {
				stored.isNewInstall = 0;
				ContentValues values = new ContentValues();
				values.put("isNewInstall", 0);
				GameInfoDao.getInstance(ctx).updateByPackage(values, packageName);
				// The broadcast carries update type 1 and the package name so that listeners can
				// refresh that one entry.
				Intent updateUi = new Intent("com.solmera.owl.broadcase.update_ui");
				updateUi.putExtra("update_up_type", 1);
				updateUi.putExtra("packageName", packageName);
				ctx.sendBroadcast(updateUi);
			}
		}
		else {
			// A missing launch intent is treated as an uninstall: it is reported and the package's
			// game row is deleted.
			AppListReporter.reportUninstalledApp(packageName, ctx);
			GameInfoDao.getInstance(ctx).removeByPackage(packageName);
		}
	}

	public static void uninstallApp(Context ctx, String packageName) {
		Intent intent = new Intent();
		ActionReporter.reportValue(Integer.valueOf(50012), "packageName", packageName);
		// ACTION_DELETE with a package: URI opens the system uninstall prompt; NEW_TASK lets a
		// non-Activity context start it.
		Uri packageUri = Uri.parse("package:" + packageName);
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(packageUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static long getAvailableMemoryMb(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes; integer division to MB drops the remainder, e.g. 1610612736 bytes
		// gives 1536.
		return mi.availMem / (1024 * 1024);
	}

	public static long getTotalMemoryMb(Context ctx) {
		long total = 0;
		String path = "/proc/meminfo";// 系统内存信息文件
		String line;
		String[] arrayOfString;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
			// 读取meminfo第一行，系统总内存大小
			line = bufferReader.readLine();
			// 获得系统总内存，单位KB
			arrayOfString = line.split("\\s+");
			for (String num : arrayOfString) {
				LogUtil.logWithTag(line, num + "\t");
			}
			// The first meminfo line splits into a label, the number and the unit, so index 1 is
			// the KB count; e.g. 2097152 kB gives 2147483648 bytes and 2048 MB below. An
			// IOException leaves total at 0, so the method returns 0.
			total = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferReader.close();
		} catch (IOException e) {
		}
		return total / (1024 * 1024);
	}

	/**
	 * @param data receives used percent, available MB and 0
	 * @param ctx
	 */
	public static void fillMemoryStats(int data[], Context ctx) {
		int totalSize = (int) getTotalMemoryMb(ctx);
		int available = (int) getAvailableMemoryMb(ctx);
		// Used percent is 100 minus the available share, e.g. 3000 MB total and 900 MB available
		// gives 100 - 30 = 70; a total of 0, which getTotalMemoryMb returns when meminfo can't be
		// read, throws ArithmeticException here.
		int percent = 100 - available * 100 / totalSize;

		data[0] = percent;
		data[1] = available;
		data[2] = 0;
	}

	public static void updateMemoryStatsHigh(int[] stats, Context ctx) {
		int totalSize = (int) getTotalMemoryMb(ctx);
		int available = (int) getAvailableMemoryMb(ctx);
		int percent = 100 - available * 100 / totalSize;
		int times = 0;

		// temp is the MB gained since the previous sample in stats[1], so stats must already hold
		// one from fillMemoryStats or an earlier update. On a gain, the percent drops by 15 points
		// and stats[2] gets 15% of total plus the gain: 2000 MB total, with 700 then 800
		// available, gives 60 - 15 = 45 and 300 + 100 = 400. Otherwise the previous percent is
		// kept and stats[2] holds the non-positive change.
		int temp = available - stats[1];
		if (temp > 0) {
			percent -= memoryReserveRatio1;
			times += totalSize * memoryReserveRatio1 / 100 + temp;
		}
		else {
			percent = stats[0];
			times += temp;
		}

		stats[0] = percent;
		stats[1] = available;
		stats[2] = times;
	}

	public static void updateMemoryStatsLow(int[] stats, Context ctx) {
		int totalSize = (int) getTotalMemoryMb(ctx);
		int available = (int) getAvailableMemoryMb(ctx);
		int percent = 100 - available * 100 / totalSize;
		int times = 0;

		// Same rule as updateMemoryStatsHigh with a 2-point ratio: 2000 MB total, with 700 then
		// 800 available, gives 60 - 2 = 58 and 40 + 100 = 140 in stats[2].
		int temp = available - stats[1];
		if (temp > 0) {
			percent -= memoryReserveRatio2;
			times += totalSize * memoryReserveRatio2 / 100 + temp;
		}
		else {
			percent = stats[0];
			times += temp;
		}

		stats[0] = percent;
		stats[1] = available;
		stats[2] = times;
	}

	/**
	 * Logs each running process, then kills every package it hosts except those isProtectedPackage
	 * names; from SDK 8 on, only background processes are affected.
	 */
	public static void killBackgroundApps(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses != null) {
			for (int j = 0; j < appProcesses.size(); j++) {

				ActivityManager.RunningAppProcessInfo appInfo = appProcesses.get(j);

				System.out.println("pid            " + appInfo.pid);
				System.out.println("processName              " + appInfo.processName);
				System.out.println("importance            " + appInfo.importance);

				String[] packages = appInfo.pkgList;
				for (int i = 0; i < packages.length; i++) {
					if (isProtectedPackage(packages[i])) {
						continue;
					}
					killProcess(ctx, am, packages[i]);
				}
			}
		}
	}

	/**
	 * Returns true for this app's package and two more fixed package names, which
	 * killBackgroundApps leaves running.
	 */
	private static boolean isProtectedPackage(String packageName) {
		if ("com.solmera.owl".equals(packageName)) {
			return true;
		}
		else if ("com.tencent.mobileqq".equals(packageName)) {
			return true;
		}
		else if ("com.tencent.mm".equals(packageName)) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
  public static void killProcess(Context ctx, ActivityManager am, String process) {
		// killBackgroundProcesses exists from SDK 8 on; older systems fall back to restartPackage,
		// which is why the NewApi lint check is suppressed.
		if (isSdkAtLeast8()) {
			am.killBackgroundProcesses(process);
		}
		else {
			am.restartPackage(process);
		}
	}

	/**
	 * Parsed once from Build.VERSION.SDK and then cached; null means it hasn't been read yet.
	 */
	private static Integer sdkVersion;

	public static boolean isSdkAtLeast8() {
		if (sdkVersion == null) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}
		return sdkVersion >= 8;
	}
}
