/*
 * The parsed topic detail: BaseEntity status plus the topic's comments and the file names of its
 * images.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * A topic's comments and the file names of its images.
 */
public class TopicDetailsEntity extends BaseEntity {
	public List<CommentInfo> commentList;
	public List<String> imageList;
}
