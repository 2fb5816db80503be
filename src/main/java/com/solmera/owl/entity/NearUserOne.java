/*
 * Plain holder; distance is whole metres held as an int, and app lists the user's games.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * A nearby user: the distance in metres, the user's info (nickname, icon, sex 1 a boy, sign) and
 * games.
 */
public class NearUserOne {
	public int uid;
	public int distance;
	public UserInfo userinfo;
	public List<AppInfo> app;
}
