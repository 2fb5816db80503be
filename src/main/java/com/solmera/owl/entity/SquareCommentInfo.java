/*
 * A square comment row; getSamllFace turns the packed icon string into the small avatar URL
 * through ApiUrls.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * A comment row of the simple square detail; time in seconds, icon "dir,middle,small,big".
 */
public class SquareCommentInfo {
	public String nickname;
	public String content;
	public long time;
	public String icon;

	public String getSamllFace() {
		return ApiUrls.getInstance().getUserIconSmallUrl(icon);
	}
}
