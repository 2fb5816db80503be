/*
 * The parsed registration check: for each id sent, the matching owl user if there is one, with
 * toString methods that print every field for logs.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * Which of the ids sent are owl users (friendLogic filterRegisteredList). A userID of "" or "0"
 * means the id is not registered.
 */
public class ThirdPartyGetRegisteredListEntity extends BaseEntity {
	public List<RegisteredInfo> list;

	public static class RegisteredInfo {
		public String id;
		/**
		 * Text, not a number, so test for both "" and "0" before treating the id as registered.
		 */
		public String userID;
		public String nickname;

		@Override
		public String toString() {
			return "RegisteredInfo [id=" + id + ", userID=" + userID + ", nickname=" + nickname + "]";
		}
	}

	@Override
	public String toString() {
		return "ThirdPartyGetRegisteredListEntity [ok=" + ok + ", msg=" + msg + ", list=" + list + "]";
	}
}
