/*
 * The parsed friendSearchUser reply: BaseEntity status plus the users found, in friendsList.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of friendSearchUser: the users found.
 */
public class SearchUserResp extends BaseEntity {
	public List<SearchUserOneEntity> friendsList;
}
