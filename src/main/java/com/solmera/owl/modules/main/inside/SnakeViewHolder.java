/*
 * Caches the four views of one row so SnakeListAdapter can refill a recycled row without lookups.
 */
package com.solmera.owl.modules.main.inside;

import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class SnakeViewHolder {

	public TextView nicknameView;
	public AsyncImageView iconView;
	public ImageView sexView;
	public TextView timeView;

}
