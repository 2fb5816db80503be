/*
 * Plain holder; each item renders its own text through getComment.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of myComments: the user's comments on games, newest first.
 */
public class MyCommentListEntity extends BaseEntity {
	public List<MyCommentItem> commentList;
}
