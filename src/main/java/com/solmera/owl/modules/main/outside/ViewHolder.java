/*
 * Caches the child views of one list row so a recycled row can be rebound without repeated
 * lookups; AppListAdapter2 stores it as the row's tag.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ViewHolder {
	AsyncImageView iconImage;
	View iconLayout;
	View startLayout;
	TextView sizeText;
	TextView titleText;
	public TextView categoryText;
	TextView actionText;
	ImageView actionIcon;
	public TextView downloadCountText;
	public RatingBar ratingBar;
}
