/*
 * Plain holder; image holds the raw version info, not a URL, so the URL has to be built from it.
 */
package com.solmera.owl.entity;

/**
 * A friend who plays a game: opens, last play (seconds since the epoch) and the icon version info
 * ("dir,middle,small,big").
 */
public class InstallPeopleInfo {
	public int userID;
	public String nickname;
	public int playCount;
	public long lastPlayTime;
	public String image;
}
