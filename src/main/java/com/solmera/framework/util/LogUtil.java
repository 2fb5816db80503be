/*
 * Thin wrappers over android.util.Log. Overloads without a tag use the shared TAG, the others take
 * the caller's tag. Every message goes through String.valueOf, so null is logged as the text null.
 */
package com.solmera.framework.util;

import android.util.Log;

/**
 * Logging under one default tag, so the app's messages can be filtered together.
 */
public class LogUtil {
	private static final String TAG = "owl";

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * log(tag, msg) and logWithTag make the same info-level call.
	 */
	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logWithTag(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * Passing the Throwable makes Log append its stack trace to the message.
	 */
	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
