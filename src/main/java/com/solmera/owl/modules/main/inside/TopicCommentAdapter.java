/*
 * Binds activity.comments to the comment rows on the topic details page. The shared click listener
 * later routes the face, heart and reply taps back to the activity.
 */
package com.solmera.owl.modules.main.inside;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.CommentInfo;
import com.solmera.owl.util.TimeFormatUtils;

class TopicCommentAdapter extends BaseAdapter {
	final TopicDetailsActivity activity;

	TopicCommentAdapter(TopicDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The count is read live from activity.comments, so the list changes and notifyDataSetChanged
	 * must happen together, as TopicDetailsCallback does.
	 */
	public int getCount() {
		return activity.comments.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		// A new row inflates the layout and looks up all of its views once. A recycled row gets
		// them from the holder stored in its tag.
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.inside_topic_details_list_item, null);
			holder.userFace = convertView.findViewById(R.id.user_face);
			// The avatar is looked up inside the user_face container, not in the whole row.
			holder.avatar = (AsyncImageView) holder.userFace
					.findViewById(R.id.image_src);
			holder.topicUserName = (TextView) convertView
					.findViewById(R.id.topic_user_name);
			holder.commentUserName = (TextView) convertView
					.findViewById(R.id.comment_user_name);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.comment_time);
			holder.commentContent = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.heartView = convertView.findViewById(R.id.comment_heart_view);
			holder.heartNum = (TextView) convertView
					.findViewById(R.id.comment_heart_num);
			holder.replyView = convertView.findViewById(R.id.comment_reply_view);
			// Storing the holder here is what lets the else branch find the views on reuse.
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}

		CommentInfo info = (CommentInfo) activity.comments.get(position);
		// CommentActionClickListener reads these tags back as Integers. The face and reply get the
		// owner id (the user a reply goes to), and heart gets the comment index.
		holder.userFace.setTag(Integer.valueOf(info.ownerID));
		holder.avatar.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(info.ownerImg));
		holder.topicUserName.setText(info.ownerName);
		holder.commentUserName.setText(info.desterName);

		holder.commentTime.setText(TimeFormatUtils.formatTimeAgo(info.timeStamp,
				activity));
		holder.commentContent.setText(info.comment);
		// A comment the user already liked shows a selected heart that cannot be clicked again.
		// Both states are set on every bind, because a recycled row still holds the last comment's
		// state.
		if (info.isLike) {
			holder.heartView.setSelected(true);
			holder.heartView.setClickable(false);
		} else {
			holder.heartView.setSelected(false);
			holder.heartView.setClickable(true);
		}
		holder.heartNum.setText(String.valueOf(info.likeCount));
		holder.heartView.setTag(Integer.valueOf(info.index));
		holder.replyView.setTag(Integer.valueOf(info.ownerID));
		// A new listener is created on each bind. It holds only the activity, so sharing one
		// across the three views works.
		CommentActionClickListener listener = new CommentActionClickListener(
				activity);
		holder.userFace.setOnClickListener(listener);
		holder.heartView.setOnClickListener(listener);
		holder.replyView.setOnClickListener(listener);

		return convertView;
	}
}
