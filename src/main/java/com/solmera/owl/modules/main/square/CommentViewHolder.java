/*
 * Caches the four views of one comment row so SquareCommentAdapter.getView can skip repeated
 * findViewById lookups.
 */
package com.solmera.owl.modules.main.square;

import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class CommentViewHolder {
    TextView contentText;
    TextView nameText;
    TextView timeText;
    AsyncImageView faceImage;
}
