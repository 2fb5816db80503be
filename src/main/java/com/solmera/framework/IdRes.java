/*
 * Hard-coded int constants for a link entry and for zxinglib scanner items such as the result
 * view, status text and viewfinder parts. Nothing here derives or checks them, so any change is
 * made by hand.
 */
package com.solmera.framework;

public final class IdRes {
	public static final int link = 2131165193;
	public static final int zxinglib_possible_result_points = 2131165190;
	public static final int zxinglib_result_image_border = 2131165191;
	public static final int zxinglib_result_points = 2131165192;
	public static final int zxinglib_result_view = 2131165189;
	public static final int zxinglib_status_text = 2131165184;
	public static final int zxinglib_transparent = 2131165185;
	public static final int zxinglib_viewfinder_frame = 2131165186;
	public static final int zxinglib_viewfinder_laser = 2131165187;
	public static final int zxinglib_viewfinder_mask = 2131165188;
}
