/*
 * Wraps the comment the server returns after posting, next to BaseEntity's status fields.
 */
package com.solmera.owl.entity;

/**
 * The comment just posted, as the server keeps it.
 */
public class SingleCommentInfo extends BaseEntity {
	public CommentInfo comment;
}
