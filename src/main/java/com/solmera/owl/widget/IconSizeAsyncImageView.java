/*
 * Extends the framework's AsyncImageView. Each instance, built from layout attributes, stores the
 * screen's density in dots per inch and the density factor reported by DeviceInfo in
 * package-visible fields.
 */
package com.solmera.owl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.solmera.framework.util.DeviceInfo;
import com.solmera.framework.widget.AsyncImageView;

/**
 * 图标尺寸适配AsyncImageView，记录屏幕密度信息
 */
public class IconSizeAsyncImageView extends AsyncImageView {
	/**
	 * Both fields start at 0, which the constructors treat as not yet set.
	 */
	int densityDpi = 0;
	float iconScale = 0;

	public IconSizeAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (densityDpi == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			// Read from the application context's resources, so it reflects app-wide display
			// metrics rather than the view's own context.
			densityDpi = dm.densityDpi;
		}
		if (iconScale == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			iconScale = DeviceInfo.getInstance(context).getDensity();
		}
	}

	public IconSizeAsyncImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (densityDpi == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			densityDpi = dm.densityDpi;
		}
		if (iconScale == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			iconScale = DeviceInfo.getInstance(context).getDensity();
		}
	}
}
