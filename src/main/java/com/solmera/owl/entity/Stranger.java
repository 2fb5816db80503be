/*
 * A player who is not a friend; getBigFace maps the packed icon string to the full-size avatar URL
 * through ApiUrls.
 */
package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * A player of a game who is not a friend: the user id and icon version info.
 */
public class Stranger {
	public int uid;
	public String icon;

	public String getBigFace() {
		return ApiUrls.getInstance().getUserIconUrl(icon);
	}
}
