/*
 * Converts sizes with the display metrics' density for dp and scaledDensity for sp.
 */
package com.solmera.framework.util;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the display's metrics.
 */
public class DensityUtils {

	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dip2px and dipToPx are the same unrounded conversion as dpToPx.
	 */
	public static float dip2px(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static float dipToPx(float dp, Context context) {
		return dpToPx(dp, context);
	}

	public static int spToPx(float sp, Context context) {
		// Adding 0.5 before the int cast rounds the result: 15sp at scaledDensity 1.5 is 22.5,
		// which becomes 23.
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static float px2sp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
