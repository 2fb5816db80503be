/*
 * The parsed circle topic page: BaseEntity status plus the topics in themeList.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * A page of circle topics (the feed, or the topics with unread comments).
 */
public class TopicEntity extends BaseEntity {
	public List<TopicInfo> themeList;
}
