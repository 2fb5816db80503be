/*
 * Reaches the application's shared objects by casting the application context to BaseApplication.
 * Every call throws ClassCastException when the app's Application class is not a BaseApplication.
 */
package com.solmera.framework.util;

import android.content.Context;

import com.solmera.framework.BaseApplication;
import com.solmera.framework.image.AppComponent;

import java.util.concurrent.ExecutorService;

/**
 * The application-wide objects that BaseApplication owns.
 */
public class AppUtils {

	public static BaseApplication getBaseApplication(Context context) {
		return (BaseApplication) context.getApplicationContext();
	}

	/**
	 * Returns the object BaseApplication gives from getBitmapCache, which AsyncImageView uses as
	 * its memory cache.
	 */
	public static AppComponent getAppComponent(Context context) {
		return getBaseApplication(context).getBitmapCache();
	}

	public static ExecutorService getExecutorService(Context context) {
		return getBaseApplication(context).getExecutor();
	}
}
