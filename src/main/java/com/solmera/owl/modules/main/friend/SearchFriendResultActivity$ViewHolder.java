package com.solmera.owl.modules.main.friend;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

/**
 * Child views of one search_user_result_cell row, stored as that row's tag.
 */
class ViewHolder {
	AsyncImageView appImage;
	TextView userName;;
	Button addFriendBtn;
	TextView alreadyAddedTv;
	ImageView sexImg;
	TextView signView;
}
