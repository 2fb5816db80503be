/*
 * Holds the parsed specialTopic reply: the status fields of BaseEntity plus the list of special
 * topics.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of specialTopic: the special topics the ranking page turns through at its top.
 */
public class RankingThemeEntity extends BaseEntity {
	public List<RankingThemeItem> specialList;
}
