/*
 * The reply that carries the friends list, one FriendInfo per row.
 */
package com.solmera.owl.entity;

import java.util.List;

public class FriendsEntity extends BaseEntity {
	public List<FriendInfo> friendsList;
}
