/*
 * Plain holder for chat partners; each entry carries its unread count and a preview of the last
 * message.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

import java.util.ArrayList;

/**
 * A page of the private-letter list (chatUserList): one entry per chat partner.
 */
public class PrivateLetterListEntity extends BaseEntity {
	public ArrayList<PLUserInfo> userList;

	public static class PLUserInfo {
		public int uid;
		public String nickname;
		public String icon;
		public int unreadCount;
		public String lastMessage;

		/**
		 * Builds the URL with getUserIconUrl from the raw icon value.
		 */
		public String getSamllFace() {
			return ApiUrls.getInstance().getUserIconUrl(icon);
		}
	}
}
