/*
 * Plain holder; newInstall is a separate count, not one computed from friend_install.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of the index page: my games, the games friends play, the games friends installed
 * lately, and how many of those are new.
 */
public class IndexPage extends BaseEntity {
	public List<AppInfo> my;
	public List<AppInfo> friend;
	public List<AppInfo> friend_install;
	public int newInstall;
}
