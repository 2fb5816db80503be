/*
 * Wraps the application context's DisplayMetrics for screen sizes and dp conversion, reads build
 * and package facts, and checks the active network through ConnectivityManager. getInstance keeps
 * the first instance it makes, so contexts passed to later calls are ignored. The public
 * constructor still makes separate instances.
 */
package com.solmera.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen, build and network facts of this device. The instance reads the display metrics of the
 * application context once; the static network checks look at the current active network.
 */
public class DeviceInfo {
	private static DeviceInfo instance;

	private final Context context;
	private final DisplayMetrics metrics;

	public DeviceInfo(Context context) {
		// Falls back to the given context when it has no application context. Otherwise the
		// application context is kept, so an Activity passed in is not held.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The same metrics object is kept, and every getter reads from it at call time.
		this.metrics = this.context.getResources().getDisplayMetrics();
	}

	/**
	 * synchronized so two threads calling first cannot both create an instance.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 11dp at density 1.5 gives 17.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * metrics.density + 0.5f);
	}

	public float getDensity() {
		return metrics.density;
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	/**
	 * The screen height in dp, e.g. 1280px at density 2 gives 640.
	 */
	public int getScreenHeightDp() {
		// The int cast truncates, so 1279px at density 2 gives 639.
		return (int) (metrics.heightPixels / metrics.density);
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * This app's versionCode, or 0 if the package cannot be read.
	 */
	public int getVersionCode() {
		try {
			// Reads the package info of this app's own package name with no extra flags.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * True when there is an active network that is available, connected or not yet.
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isAvailable();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager counts as no network, so both checks return false.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
