/*
 * The parsed shake reply: a list of the users who shook, each with their uid, nickname, icon, sex
 * and the time of the shake.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The users who shook with me.
 */
public class SnakeListEntity extends BaseEntity {
	public List<SnakeEntity> shake_list;

	/**
	 * One of them: sex 1 is a boy; shaketimestamp in seconds.
	 */
	public static class SnakeEntity {
		public int shakeuid;
		public String nickname;
		public String icon;
		public int sex;
		public long shaketimestamp;
	}
}
