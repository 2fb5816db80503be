/*
 * Plain holder for one friend event; it stores no icon URL of its own.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * One timeline entry: a friend installed a game (type 0) or played it for minutes (other types).
 * readState 0 is unread; contentTime is in seconds since the epoch.
 */
public class DynamicEntity {
	public int uid;
	public String nickname;
	public String icon;
	public int readState;
	public int type;
	public int minutes;
	public String appLabel;
	public String packageName;
	public int distribution;
	public int versionCode;
	public long contentTime;

	/**
	 * Derives the game icon URL from packageName, distribution and versionCode each time it is
	 * called.
	 */
	public String getGameIcon() {
		return ApiUrls.getInstance().getSmallIconUrl(packageName, distribution, versionCode);
	}
}
