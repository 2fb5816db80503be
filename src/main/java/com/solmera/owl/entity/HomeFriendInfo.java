/*
 * Plain holder; id is text, so it must be parsed before a numeric comparison.
 */
package com.solmera.owl.entity;

/**
 * A friend who plays a game, as listed in AppInfo.friends. id is the friend's numeric user id as
 * text.
 */
public class HomeFriendInfo {
	public String id;
	public String nickname;
	public String icon;
}
