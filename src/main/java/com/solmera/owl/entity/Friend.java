/*
 * Extends UserInfo with one game's play statistics; serialVersionUID is fixed so that serialized
 * copies stay compatible across builds.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * A friend who plays a game, with the play counts of that game: lastPlayTime (seconds since the
 * epoch), lastPlayGameTime and playTime (seconds), playCount (opens).
 */
public class Friend extends UserInfo {
	private static final long serialVersionUID = 1L;
	public long lastPlayTime;
	public long lastPlayGameTime;
	public int playCount;
	public long playTime;

	/**
	 * Builds the URL from the icon field inherited from UserInfo.
	 */
	public String getBigFace() {
		return ApiUrls.getInstance().getUserIconUrl(icon);
	}
}
