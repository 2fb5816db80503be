/*
 * Plain holder; isFriend has three states, so a pending request is neither 1 nor 0 and needs its
 * own check.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of friendInfo: a user's profile as the caller sees it (remark set by the caller);
 * isFriend is 1 for a friend, 2 while the caller's request is pending, else 0; topics are the
 * user's circle topics, newest first.
 */
public class FriendDetailEntity extends BaseEntity {
	public UserInfo userInfo;
	public int isFriend;
	public List<AppInfo> appInfos;
	public List<TopicInfo> topics;
}
