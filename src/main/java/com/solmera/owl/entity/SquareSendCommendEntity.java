/*
 * Lets the caller show the server's comment count right after a comment is posted.
 */
package com.solmera.owl.entity;

/**
 * The reply to a comment: the post's comment count after it.
 */
public class SquareSendCommendEntity extends BaseEntity {
	public int commentCount;
}
