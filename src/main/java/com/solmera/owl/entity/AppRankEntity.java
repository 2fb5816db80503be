/*
 * Plain holder; a caller paging through results stops asking once end is 1.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * A page of games: a ranking (appRank and its variants) or the game history (appHistory). end is
 * 1 on the last page.
 */
public class AppRankEntity extends BaseEntity {
	public ArrayList<AppInfo> rankList;
	public int end;
}
