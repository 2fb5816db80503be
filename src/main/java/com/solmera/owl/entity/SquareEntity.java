/*
 * A parsed square page; callers must check banner for null before they show it.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * A page of the square: its posts, newest first, and the banner over the list (null when there is
 * none).
 */
public class SquareEntity extends BaseEntity {
	public List<SquareInfo> topicList;
	public BannerAd banner;
}
