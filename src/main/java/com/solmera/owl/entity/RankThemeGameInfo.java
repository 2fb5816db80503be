/*
 * Wraps a game with the topic's text about it and with URL helpers.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * A game of a special topic: the game, what the topic says of it and its banner, a file under the
 * server's special/ folder.
 */
public class RankThemeGameInfo {
	public AppInfo appInfo;
	public String desc;
	public String image;

	public String getSmallIcon() {
		// Delegates to appInfo, so a null appInfo makes this throw NullPointerException.
		return appInfo.getSmallIcon();
	}

	public String getImageContent() {
		// Builds the banner URL from the bare file name through getSpecialUrl.
		return ApiUrls.getInstance().getSpecialUrl(image);
	}
}
