/*
 * Lets the caller replace the like count it shows with the server's value after the like.
 */
package com.solmera.owl.entity;

/**
 * The reply to a like: the post's like count after it.
 */
public class SquareAddLikeEntity extends BaseEntity {
	public int likeCount;
}
