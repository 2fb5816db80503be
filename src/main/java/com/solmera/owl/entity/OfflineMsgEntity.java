/*
 * Plain holder for two lists of the same item type, so read and unread comments render the same
 * way.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * Comments left for me: those not read yet, or a page of the read ones.
 */
public class OfflineMsgEntity extends BaseEntity {
	public List<OfflineMsgItem> unreadComment;
	public List<OfflineMsgItem> readComment;

	/**
	 * One comment: its author, text and time (seconds), and the images of its topic.
	 */
	public static class OfflineMsgItem {
		public String ownername;
		public String comments;
		public long readTime;
		public String ownerImage;
		public List<String> imageList;
	}
}
