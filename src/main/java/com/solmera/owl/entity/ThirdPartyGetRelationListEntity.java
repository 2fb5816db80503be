/*
 * The parsed relation list for one account type; it pairs each outside id with the owl user and a
 * friendship state, and its toString methods print the fields for logs.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * The user's relations to the people of one account type (moreLogic getUserListByType).
 */
public class ThirdPartyGetRelationListEntity extends BaseEntity {
	public ArrayList<Releation> userList;

	/**
	 * interID is the Sina uid, the Tencent openid or md5("+86" + phone); state is 0 request
	 * received, 1 friends, 2 request sent, 3 none, 4 invited today; userid is the owl user.
	 */
	public static class Releation {
		public String interID;
		/**
		 * Only 0 to 4 are described above; treat any other value as unknown.
		 */
		public int state;
		public String userid;
		public String nickname;
		public int sex;

		@Override
		public String toString() {
			return "Releation [interID=" + interID + ", state=" + state + ", userid=" + userid + ", nickname="
					+ nickname + ", sex=" + sex + "]";
		}
	}

	@Override
	public String toString() {
		// Leaves out msg, unlike the toString of the registered-list entity.
		return "ThirdPartyGetRelationListEntity [ok=" + ok + ", userList=" + userList + "]";
	}
}
