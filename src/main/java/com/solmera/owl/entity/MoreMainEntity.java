/*
 * Plain holder; each badge count is a field of its own, so a new badge needs a new field, and
 * pwChange is a flag rather than a count.
 */
package com.solmera.owl.entity;

/**
 * The reply of moreMain: the counts behind the badges of the me and more tabs. commentCount: new
 * replies to the user's game comments; gameMessageCount: game messages; chatMsgUnread: private
 * letters not read; pwChange: 0 while the user may still set a password of his own, 1 after;
 * friendRequestCount: friend requests waiting for the user; dynamicUnread: friends' news not seen.
 */
public class MoreMainEntity extends BaseEntity {
	public int commentCount;
	public int gameMessageCount;
	public int chatMsgUnread;
	public int pwChange;
	public int friendRequestCount;
	public int dynamicUnread;
}
