/*
 * Plain holder for the views of one game list row: icon, name, category, last-play time, play
 * count and one more image. It has no behaviour of its own.
 */
package com.solmera.owl.modules.main.game;

import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

/**
 * 游戏列表的持有者.
 */
class GameViewHolder {
	/**
	 * 游戏图标.
	 */
	AsyncImageView imageView;

	/**
	 * 游戏名称
	 */
	public TextView nameView;

	/**
	 * 游戏类型
	 */
	public TextView categoryView;

	/**
	 * 游戏最后玩时间
	 */
	public TextView timeView;

	/**
	 * Play No. n
	 */
	public TextView playCountView;

	public ImageView iconView;
}
