/*
 * Holds the five child views of one comment row, so MyCommentAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.solmera.owl.modules.main.more;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

/**
 * 控件holder
 */
class CommentViewHolder {
	AsyncImageView avatarView;
	AsyncImageView appIconView;
	TextView userNameView;
	TextView contentView;
	TextView timeView;
}
