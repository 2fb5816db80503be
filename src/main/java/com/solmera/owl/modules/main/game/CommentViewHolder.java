/*
 * Caches the views of one comment row. GameCommentAdapter.getView fills it once per inflated row,
 * stores it as the row's tag and takes it back from the tag when the row is recycled.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class CommentViewHolder {
    public View actionView;
    TextView contentText;
    TextView timeText;
    TextView nameText;
    ImageView iconView;
	AsyncImageView avatarView;
}
