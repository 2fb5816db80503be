/*
 * A plain data row of the ranking carousel whose only logic turns the stored banner file name into
 * a full URL through ApiUrls.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * One special topic of the ranking page: its id (sent as topicid to appSpecialRank), its name and
 * its banner, a file under the server's special/ folder.
 */
public class RankingThemeItem {
	public int id;
	public String name;
	public String image;

	/**
	 * The URL is built on each call rather than stored, so image must already be set when this is
	 * called.
	 */
	public String getRankThemePath() {
		return ApiUrls.getInstance().getSpecialUrl(image);
	}
}
