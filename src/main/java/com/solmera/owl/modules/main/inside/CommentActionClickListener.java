package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.owl.R;

class CommentActionClickListener implements View.OnClickListener {
	final TopicDetailsActivity activity;

	CommentActionClickListener(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Tags are Integers set by TopicCommentAdapter: the owner id on the face and reply, the comment
	 * index on heart.
	 */
	public void onClick(View v) {
		int id = v.getId();
		int tagInt;
		switch (id) {
		case R.id.user_face:
			// An avatar tap reads the owner id but takes no further action.
			tagInt = (Integer) v.getTag();
			break;
		case R.id.comment_heart_view:
			tagInt = (Integer) v.getTag();
			activity.likeComment(activity.topicInfo.themeID, tagInt);
			break;
		case R.id.comment_reply_view:
			tagInt = (Integer) v.getTag();
			// Stores the author of the comment to reply to, and the next submit sends it as destID.
			activity.selectedIndex = tagInt;
			break;
		}
	}
}
