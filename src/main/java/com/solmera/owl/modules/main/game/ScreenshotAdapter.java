/*
 * Supplies the cells of a game's screenshot strip. The count is appInfo.appSnapImageCount, and
 * each cell is an AsyncImageView that loads getSmallScreenshot(position). Cells are reused through
 * convertView, so size, padding and scaling are set only when a cell is first made, while the URL
 * is set on every call.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;

import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.entity.AppInfo;

/**
 * The screenshot strip of the game detail: one small screenshot per cell, appSnapImageCount cells.
 */
class ScreenshotAdapter extends BaseAdapter {
	final GameDetailAc activity;
	final AppInfo appInfo;

	ScreenshotAdapter(GameDetailAc activity, AppInfo appInfo) {
		this.activity = activity;
		this.appInfo = appInfo;
	}

	@Override
	public int getCount() {
		return appInfo.appSnapImageCount;
	}

	@Override
	public Object getItem(int position) {
		return appInfo.getSmallScreenshot(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since items are addressed only by position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AsyncImageView imageView = (AsyncImageView) convertView;
		if (imageView == null) {
			imageView = new AsyncImageView(activity, null);
			// The cell is 120 by 200 dp, converted to pixels for the screen density. The 6 dp
			// right padding sits inside that fixed width and spaces neighbouring cells.
			int width = (int) DensityUtils.dpToPx(120, activity);
			int height = (int) DensityUtils.dpToPx(200, activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
			imageView.setPadding(0, 0, (int) DensityUtils.dpToPx(6, activity), 0);
			// FIT_XY stretches every screenshot to the cell whatever its aspect ratio.
			imageView.setScaleType(ScaleType.FIT_XY);
		}
		// This is set outside the null branch so that a recycled view shows this position's
		// screenshot and not the one it last held.
		imageView.setUrl(appInfo.getSmallScreenshot(position));
		return imageView;
	}
}
