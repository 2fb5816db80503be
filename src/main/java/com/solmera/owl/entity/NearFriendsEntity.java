/*
 * Plain holder; paging ends when nearUsers comes back empty.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of locationNearUsers: one page of the nearby users, nearest first; an empty page is
 * past the last.
 */
public class NearFriendsEntity extends BaseEntity {
	public List<NearUserOne> nearUsers;
}
