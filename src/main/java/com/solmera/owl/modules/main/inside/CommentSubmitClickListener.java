/*
 * Sends the typed comment for the current topic when the comment_view button is clicked, passing
 * selectedIndex as the reply target.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;

class CommentSubmitClickListener implements View.OnClickListener {
	final TopicDetailsActivity activity;

	CommentSubmitClickListener(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.comment_view:
			String comment = activity.commentEditText.getText().toString();
			// Empty input shows a toast and sends nothing. Whitespace-only text is not trimmed, so
			// it is still sent.
			if (comment != null && comment.length() != 0) {
				activity.sendComment(activity.topicInfo.themeID,
						activity.selectedIndex, comment);
			} else {
				ToastUtils.show(activity, R.string.please_enter_content);
			}
			break;
		}
	}
}
