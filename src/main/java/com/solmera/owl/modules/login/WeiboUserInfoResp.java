/*
 * A read-only view of a Sina Weibo user, filled by JSON field name; only screen_name and gender
 * have setters, so callers can overwrite the display name and the sex after parsing.
 */
package com.solmera.owl.modules.login;

/**
 * A Sina Weibo user as users/show gives it; gender is "m" or "f".
 */
public class WeiboUserInfoResp {
	private long id;
	private String name;
	private String screen_name;
	private String profile_image_url;
	private String gender;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public String toString() {
		// Leaves out the image URL and the gender.
		return "WeiboUserInfoResp [id=" + id + ", name=" + name + ", screen_name=" + screen_name + "]";
	}
}
