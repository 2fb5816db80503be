/*
 * An empty oid marks a user who is not a friend, so the friend test rests on oid rather than on a
 * flag of its own.
 */
package com.solmera.owl.entity;

/**
 * The reply of friendCard: a user's card as the caller sees it. sex 2 is a girl; nid is the
 * user's number; oid is the phone as the contact map keys it, empty unless the user is a friend; totalPlayTime is in seconds.
 */
public class FriendCardEntity extends BaseEntity {
	public String icon;
	public String remark;
	public String nickname;
	public int sex;
	public String sign;
	public String nid;
	public String oid;
	public int totalPlayTime;
}
