/*
 * Gives lazy, shared access to the private "config" preferences file, opened once with the first
 * context passed; getEditor returns a fresh editor on each call.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferences {
	private static SharedPreferences preferences;

	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			synchronized (ConfigPreferences.class) {
				if (preferences == null)
					preferences = context.getSharedPreferences("config",Context.MODE_PRIVATE);
			}
		}
		return preferences;
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

}
