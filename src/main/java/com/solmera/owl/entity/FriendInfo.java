/*
 * Serializable so a row can be written to a Bundle or stream; userInfo is created empty, so it
 * stays non-null unless something assigns null to it.
 */
package com.solmera.owl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A row of the friends list: the user, the games he plays, and userType, which the list uses to
 * tell friends (0) from phone contacts not yet friends (1, 2 once invited).
 */
public class FriendInfo implements Serializable {
	public UserInfo userInfo = new UserInfo();
	public List<AppInfo> appInfos;
	public String nickname;
	public String remark;
	private int userType;

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
