/*
 * Static helpers that read device facts for the SDK: OS version, model, manufacturer, screen
 * metrics, network type, phone number, operator code and a device id. Each telephony lookup sits
 * in a catch-all, so a failure yields a default value instead of an exception. When no telephony
 * id is available, the device id falls back to a random value persisted through PreferenceStore,
 * so repeated calls return the same id.
 */
package com.solmera.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class DeviceInfo {

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	/**
	 * Returns the telephony device id. When that id is empty or the lookup throws, it returns the
	 * id stored under the "deviceid" preference. If that preference is empty too, it builds ten
	 * random characters followed by the current millisecond time and writes the result back, so
	 * later calls reuse it.
	 */
	public static String getDeviceId2(Context context) {
		String deviceId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = PreferenceStore.getInstance(context).getString(
						"deviceid", "");
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = SdkUtils.randomString(10)
							+ System.currentTimeMillis();
					PreferenceStore.getInstance(context).putString("deviceid",
							deviceId);;
				}
			}
		} catch (Exception e) {
			// Same fallback as above, for when the telephony service or its id lookup throws, for
			// example on a null service.
			deviceId = PreferenceStore.getInstance(context).getString(
					"deviceid", "");
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = SdkUtils.randomString(10)
						+ System.currentTimeMillis();
				PreferenceStore.getInstance(context).putString("deviceid",
						deviceId);;
			}
		}
		return deviceId;
	}

	/**
	 * Maps the active connection to a label: WIFI, a mobile radio name, or OTHER for unlisted
	 * mobile subtypes. It gives UNKNOWN when there is no connection manager, no active network,
	 * another connection type, or any exception.
	 */
	public static String getNetworkType2(Context context) {
		String networkType = "UNKNOWN";
		try {
			ConnectivityManager mManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mManager == null) {
				return networkType;
			}

			NetworkInfo mActiveNetworkInfo = mManager.getActiveNetworkInfo();
			if (mActiveNetworkInfo == null) {
				return networkType;
			}

			if (mActiveNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				int mNetworkType = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getNetworkType();

				switch (mNetworkType) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
					networkType = "GPRS";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					networkType = "EDGE";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					networkType = "UMTS";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					networkType = "HSDPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					networkType = "HSUPA";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					networkType = "HSPA";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					networkType = "EVDO_0";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					networkType = "EVDO_A";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					networkType = "EVDO_B";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					networkType = "LTE";
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					networkType = "UNKNOWN";
					break;
				// Any mobile subtype not listed above lands here.
				default:
					networkType = "OTHER";
					break;
				}
			} else {
				if (mActiveNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					networkType = "WIFI";
				} else {
					networkType = "UNKNOWN";
				}
			}
		} catch (Exception e) {
		}

		return networkType;
	}

	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Reads the given context's resources, whereas getDensity goes through the application
	 * context.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Strips every "+86" occurrence from the line number. Returns "" if the lookup throws; a null
	 * number is returned unchanged, since the strip is skipped for null or empty values.
	 */
	public static String getPhoneNumber(Context context) {
		String phoneNumber = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();
			if (!TextUtils.isEmpty(phoneNumber)) {
				phoneNumber = phoneNumber.replace("+86", "");
			}
		} catch (Exception e) {
		}
		return phoneNumber;
	}

	/**
	 * Parses the first five characters of the subscriber id as an int, e.g. "12345678901234" gives
	 * 12345. Returns 0 when the id is null, shorter than five characters or non-numeric in that
	 * prefix, or when the lookup throws.
	 */
	public static int getOperatorCode(Context context) {
		String sim = null;
		int simCode = 0;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			sim = telephonyManager.getSubscriberId();
			simCode = Integer.parseInt(sim.substring(0, 5));

		} catch (Exception ignore) {
		}

		return simCode;
	}
}
