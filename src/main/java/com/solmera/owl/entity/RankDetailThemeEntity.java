/*
 * Plain holder; the topic's name and text sit in a nested SpecialTopic, apart from its games.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of appSpecialRank: one special topic's name and text, and its games.
 */
public class RankDetailThemeEntity extends BaseEntity {
	public List<RankThemeGameInfo> rankList;
	public SpecialTopic topicInfo;

	public static class SpecialTopic {
		public String name;
		public String content;
	}
}
