/*
 * Plain holder; index repeats themeID, and comment keeps the newest-first order that GameComment
 * expects.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of appComment: the theme the comment went to (themeID, also the comment's index),
 * the server time of the post and the theme's lines, newest first.
 */
public class GameDRankCommentEntity extends BaseEntity {
	public int themeID;
	public long timeStamp;
	public int index;
	public List<AppCommentInfo> comment;
}
