/*
 * Plain holder whose toString prints all three fields; userID is kept as text.
 */
package com.solmera.owl.entity;

/**
 * One user who sent a friend request; icon is a full URL.
 */
public class FriendReqItem {
	public String userID;
	public String nickname;
	public String icon;

	@Override
	public String toString() {
		return "FriendReqItem [userID=" + userID + ", nickname=" + nickname + ", icon=" + icon + "]";
	}
}
