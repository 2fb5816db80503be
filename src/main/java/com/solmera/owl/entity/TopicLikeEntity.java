/*
 * Plain BaseEntity holding a theme ID and an int commnetIndex.
 */
package com.solmera.owl.entity;

public class TopicLikeEntity extends BaseEntity {
	public int themeID;
	public int commnetIndex;
}
