/*
 * Every overload ends in show(context, text, duration), which inflates the toast layout, puts the
 * text in its TextView and shows it. Overloads taking a resource id look up the string first. The
 * long, text and notice variants differ only in duration.
 */
package com.solmera.framework.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solmera.framework.DrawableRes;
import com.solmera.framework.LayoutRes;

/**
 * Shows the app's own toast: layout_toast with its text in toast_text.
 */
public class ToastUtils {

	public static void show(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String text, int duration) {
		// Inflated with no parent, so a fresh view is made for each toast and the layout root's
		// own layout params are not applied.
		View view = LayoutInflater.from(context).inflate(LayoutRes.layout_toast, null);
		((TextView) view.findViewById(DrawableRes.toast_text)).setText(text);
		// The Toast gets the application context so it does not hold an Activity, while the
		// inflater above still uses the given context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	public static void showLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void showLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showText(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showNotice(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	/**
	 * A developer's notice: only logged, never shown to the user.
	 */
	public static void showDebug(Context context, String text) {
		LogUtil.debug("ToastUtils", text);
	}
}
