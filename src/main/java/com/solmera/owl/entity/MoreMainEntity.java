package com.solmera.owl.entity;

/**
 * The reply of moreMain: the counts behind the badges; friendRequestCount is the friend requests
 * waiting for the user.
 */
public class MoreMainEntity extends BaseEntity {
	public int friendRequestCount;
}
