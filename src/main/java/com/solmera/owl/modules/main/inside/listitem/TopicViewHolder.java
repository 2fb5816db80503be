/*
 * Caches the child views of one inflated topic row. TopicListItem.getView creates it once per row,
 * stores it as the row's tag and reads it back when the row is recycled, so findViewById runs only
 * on inflation.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class TopicViewHolder {
	AsyncImageView gameIconView;
	public TextView tipView;
	TextView userNameView;
	TextView appNameView;
	TextView describeView;
	TextView timeView;
	AsyncImageView userFaceView;
	public TextView deleteView;
	public TextView topicAtMineView;
	public TextView likerInfoView;
	public TextView atInfoView;
	AsyncImageView imageView;
	public View enterLayout;
}
