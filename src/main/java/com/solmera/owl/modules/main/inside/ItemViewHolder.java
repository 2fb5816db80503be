/*
 * Holds the avatar, name and icon views of a list row, together with that row's index.
 */
package com.solmera.owl.modules.main.inside;

import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ItemViewHolder {
	AsyncImageView avatar;
	public int index;
	TextView nameText;
	ImageView icon;
}
