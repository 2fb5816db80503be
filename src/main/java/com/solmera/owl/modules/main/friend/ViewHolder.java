/*
 * Caches the child views of a list row so the adapter can rebind a recycled row without searching
 * it again. The fields down to groupName serve friend_list_item rows.
 */
package com.solmera.owl.modules.main.friend;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class ViewHolder {
	View listItem;
	View listGroup;
	AsyncImageView friendFace;
	TextView friendName;
	AsyncImageView friendGame1;
	AsyncImageView  friendGame2;
	AsyncImageView friendGame3;
	TextView groupName;
	// The search_user_result_cell row's views.
	AsyncImageView appImage;
	TextView userName;;
	Button addFriendBtn;
	TextView alreadyAddedTv;
	ImageView sexImg;
	TextView signView;
}
