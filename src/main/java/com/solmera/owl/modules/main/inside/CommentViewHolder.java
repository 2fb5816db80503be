/*
 * Caches a comment row's views so TopicCommentAdapter can store the holder as the row tag and skip
 * repeated findViewById calls.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;

class CommentViewHolder {
	AsyncImageView avatar;
	TextView commentContent;
	TextView commentTime;
	TextView commentUserName;
	View heartView;
	TextView heartNum;
	View replyView;
	View userFace;
	TextView topicUserName;
}
