/*
 * Plain data holder for the game-detail reply: all fields are public and filled from outside, and
 * the class adds only these fields to BaseEntity's result code and message.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of fetchAppAndCommentsInfo for the game detail: the game, one page of comments, the
 * friends who play it, and their counts (friendsPlayCount friends, friendPlayCount opens,
 * firentTotalTime seconds). xyFlag, zhFlag and isFree drive the header's badges.
 */
public class AppInfoDetail extends BaseEntity {
	public AppInfo appInfo;
	public List<GameComment> commentsList;
	public ArrayList<Friend> friendsList;
	public int friendsPlayCount;
	public int friendPlayCount;
	public int firentTotalTime;
	public int xyFlag;
	public int zhFlag;
	public int isFree;
}
