/*
 * Collects a map of figures for reporting: friend count, owned game count, whether a custom icon
 * is set, and the stored sex value.
 */
package com.solmera.owl.util;

import android.content.Context;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.FriendsCache;
import com.solmera.owl.db.GameInfoDao;

import java.util.HashMap;

public class StatisticsParams {

	public static final HashMap<String, Object> buildStatisticsParams(Context ctx){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("friendCount", FriendsCache.getInstance(ctx).count());
		params.put("appCount", GameInfoDao.getInstance(ctx).countOwnerGames());
		params.put("modifyIcon", hasCustomIcon(ctx));
		params.put("sex", AppPrefs.getSex(ctx));
		return params;
	}
	
	/**
	 * Any icon value that doesn't contain "default" counts as custom.
	 */
	private static boolean hasCustomIcon(Context ctx) {
		String icon = AppPrefs.getIcon(ctx);
		if (!icon.contains("default")) {
			return true;
		}
		return false;
	}

}
