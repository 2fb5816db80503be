/*
 * Plain holder whose toString shows the inherited ok and msg together with each item's own
 * toString.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * The friend requests of one kind (moreLogic getFriendReq: 1 search, 2 scan).
 */
public class FriendReqListEntity extends BaseEntity {
	public ArrayList<FriendReqItem> userList;

	@Override
	public String toString() {
		return "FriendReqListEntity [ok=" + ok + ", msg=" + msg + ", userList=" + userList + "]";
	}
}
