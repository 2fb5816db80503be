/*
 * A read-only holder of a Sina Weibo friends page, filled by a JSON parser that matches field
 * names, so the fields keep the reply's snake_case keys; page on while next_cursor is not 0.
 */
package com.solmera.owl.modules.login;

import java.util.List;

/**
 * A page of Sina Weibo friendships/friends: the users, the cursor of the next page (0 after the
 * last) and how many there are in all.
 */
public class FriendsListResp {
	private List<WeiboUserInfoResp> users;
	private int next_cursor;
	private int total_number;

	public List<WeiboUserInfoResp> getUsers() {
		return users;
	}

	public int getNext_cursor() {
		return next_cursor;
	}

	public int getTotal_number() {
		return total_number;
	}

	@Override
	public String toString() {
		// Prints the number of users rather than the users themselves, and a null list prints as
		// 0.
		return "FriendsListResp [users=" + (users == null ? 0 : users.size()) + ", next_cursor=" + next_cursor
				+ ", total_number=" + total_number + "]";
	}
}
