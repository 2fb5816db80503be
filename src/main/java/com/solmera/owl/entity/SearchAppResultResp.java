/*
 * The parsed appSearch reply: BaseEntity status plus the matching AppInfo list.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The reply of appSearch: the games found, each with playFriends.
 */
public class SearchAppResultResp extends BaseEntity {
	public List<AppInfo> app;
}
