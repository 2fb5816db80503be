/*
 * A parsed page of a square post's comments; each Comment builds its own small avatar URL from its
 * packed icon string.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

import java.util.List;

/**
 * A page of a square post's comments, oldest first.
 */
public class SquareDetailCommentListEntiry extends BaseEntity {
	public List<Comment> comment;

	/**
	 * One comment: timestamp in seconds, icon "dir,middle,small,big".
	 */
	public static class Comment {
		public int ownerID;
		public String nickname;
		public String icon;
		public String content;
		public long timestamp;

		/**
		 * Uses the same ApiUrls small-icon mapping as SquareCommentInfo, so both comment rows show
		 * avatars of one size.
		 */
		public String getSamllFace() {
			return ApiUrls.getInstance().getUserIconSmallUrl(icon);
		}
	}
}
