/*
 * Resets process-wide state before the app's own onCreate, so every Robolectric test starts as a
 * new process. External storage reads as mounted, and the non-final static fields of the app's
 * preference, database and desktop-service classes are emptied by reflection. super.onCreate must
 * run last so the app's start-up fills those statics afresh.
 */
package com.solmera.owl;

import android.os.Environment;

import com.solmera.owl.db.DatabaseManager;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.service.OwlDesktopService;
import com.solmera.owl.util.ConfigPreferences;
import com.solmera.owl.util.GuidePreferences;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's Application as Robolectric runs it for each test and for the start command (Robolectric
 * takes the manifest's class with "Test" before its name when there is one). Each test is a fresh
 * process on a phone: the SD card is mounted, as a phone has it and Robolectric has not, and the
 * settings and database handles the app caches in statics, and the float button's state, are
 * dropped, as a new process has them, before the app's own start-up runs.
 */
public class TestApplication extends Application {

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		clearStatics(AppPrefs.class);
		clearStatics(ConfigPreferences.class);
		clearStatics(GuidePreferences.class);
		clearStatics(classNamed("com.solmera.owl.db.OwlDatabaseHelper"));
		clearStatics(DatabaseManager.class);
		clearStatics(GameInfoDao.class);
		clearStatics(OwlDesktopService.class);
		super.onCreate();
	}

	/** A class its package keeps to itself. */
	private static Class<?> classNamed(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void clearStatics(Class<?> type) {
		for (Field field : type.getDeclaredFields()) {
			int mod = field.getModifiers();
			// Final statics are left as they are. Among primitives, only int is handled: an int
			// field goes back to 0 and every other field to null.
			if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
				try {
					// setAccessible lets the reset reach private fields of the app's classes.
					field.setAccessible(true);
					field.set(null, field.getType() == int.class ? (Object) 0 : null);
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
