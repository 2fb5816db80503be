/*
 * The app's own helper that it keeps in the Sina Weibo SDK's package (no such class in the SDK),
 * written from its callers: debug and error logging, and closing the soft keyboard.
 */
package com.weibo.sdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class MyUtil {

	public static final String TAG = "MyUtil";

	public static void LOGD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LOGE(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Hides the soft keyboard of the activity's window. A context that is not an activity has no
	 * window of its own, so there is nothing to hide.
	 */
	public static void shutdownIM(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
