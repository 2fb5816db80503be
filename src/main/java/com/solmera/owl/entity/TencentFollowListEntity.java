/*
 * The Gson target of the Tencent list replies in TXWeibo's FollowListCallback; it mirrors the data
 * object, so the field names must match the JSON keys exactly.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * A page of Tencent Weibo users (friends/idollist, user/infos). hasnext 0 means more pages
 * follow; head is the avatar URL without its size suffix.
 */
public class TencentFollowListEntity {
	public Data data;

	public static class Data {
		public int hasnext;
		/**
		 * The start position to pass to getFollowList for the next page.
		 */
		public int nextstartpos;
		public List<Info> info;
	}

	public static class Info {
		public String name;
		public String nick;
		public String head;
		public String openid;
	}
}
