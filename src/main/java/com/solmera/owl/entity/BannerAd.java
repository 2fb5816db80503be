package com.solmera.owl.entity;

import com.solmera.owl.ApiUrls;

/**
 * The square's banner: its picture under gossipBanner/ and the page a tap opens.
 */
public class BannerAd {
	public String image;
	public String url;

	/**
	 * Appends image to the gossip banner base URL as it is, adding no separator.
	 */
	public String getSquareAdImagePath() {
		return ApiUrls.getInstance().getGossipBannerBaseUrl() + image;
	}
}
