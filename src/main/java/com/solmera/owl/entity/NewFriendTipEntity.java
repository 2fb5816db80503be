/*
 * Plain holder pairing a nickname with the numeric user id.
 */
package com.solmera.owl.entity;

/**
 * A user who became a friend lately, for the new-friend tips.
 */
public class NewFriendTipEntity {
	public String nickname;
	public int userid;
}
