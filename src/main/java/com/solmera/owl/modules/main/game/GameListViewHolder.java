/*
 * Caches the child views of one game list row and is kept as the row's tag, so GameListAdapter
 * rebinds recycled rows without new lookups.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class GameListViewHolder {
	public AsyncImageView coverImage;
	public AsyncImageView head1;
	public AsyncImageView head2;
	public AsyncImageView head3;
	public AsyncImageView head4;
	public View head1Layout;
	public View head2Layout;
	public View head3Layout;
	public View head4Layout;
	public TextView nickname;
	public TextView playCount;

}
