/*
 * Reads a string value from this app's manifest meta-data.
 */
package com.solmera.owl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtil {

	/**
	 * Returns null for a null context or key, a missing key, absent meta-data or a failed lookup;
	 * Bundle.getString also returns null when the stored value isn't a String.
	 */
	public static String getMetaData(Context context,String key){
		String value = null;
		if (context == null || key == null) {
			return value;
		}
		
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = null;
			if (appInfo != null) {
				metaData = appInfo.metaData;
			}
			if (metaData != null) {
				value = metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
	
}
