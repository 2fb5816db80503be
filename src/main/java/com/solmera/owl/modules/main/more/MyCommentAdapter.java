/*
 * Feeds the activity's comments list into a list view, one row per MyCommentItem. A new row is
 * inflated only when no recycled row is offered, and its child views are kept in a
 * CommentViewHolder stored as the row's tag. Each bind fills in the avatar, name, relative time,
 * comment text and the game's small icon. It also gives the row a new CommentItemClickListener
 * that opens that game's detail screen.
 */
package com.solmera.owl.modules.main.more;

import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.MyCommentItem;
import com.solmera.owl.util.TimeFormatUtils;

/**
 * 我的评论adapter
 */
class MyCommentAdapter extends BaseAdapter {
	final MoreMyCommentActivity activity;

	MyCommentAdapter(MoreMyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Reads activity.comments on every call, so after the activity swaps in a new list,
		// notifyDataSetChanged is enough to show it.
		return activity.comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the MyCommentItem; callers that need the item must index
		// comments themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder viewHolder;
		View view;
		if (convertView == null) {
			// With a null parent, the layout params of the row's root are not resolved against the
			// list.
			view = activity.inflater.inflate(R.layout.comment_list_item_new, null);
			viewHolder = new CommentViewHolder();
			viewHolder.avatarView = (AsyncImageView) view.findViewById(R.id.user_image);
			viewHolder.appIconView = (AsyncImageView) view.findViewById(R.id.app_face);
			viewHolder.userNameView = (TextView) view.findViewById(R.id.user_name);
			viewHolder.contentView = (TextView) view.findViewById(R.id.comment_content);
			viewHolder.timeView = (TextView) view.findViewById(R.id.comment_time);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (CommentViewHolder) convertView.getTag();
		}

		MyCommentItem c = activity.comments.get(position);
		final String userName = c.ownerName;
		Long lastUpdateTime = c.timeStamp;

		String userImage = c.getUserImage();
		viewHolder.avatarView.setUrl(userImage);
		viewHolder.userNameView.setText(userName);
		// When timeStamp is null the time view is not written, so it keeps whatever text the row
		// already had; a null comment works the same way for the content view.
		if (lastUpdateTime != null) {
			viewHolder.timeView.setText(TimeFormatUtils.formatTimeAgo(lastUpdateTime, view.getContext()));
		}

		SpannableStringBuilder comment = c.getComment(view.getContext());
		if (comment != null) {
			viewHolder.contentView.setText(comment);
		}
		// ApiUrls builds the icon URL from the package name, the distribution and the version
		// code.
		String appUrl = ApiUrls.getInstance().getSmallIconUrl(c.packageName, c.distribution, c.versionCode);
		Log.d("MoreMyCommentActivity", "appUrl=" + appUrl);
		viewHolder.appIconView.setUrl(appUrl);

		// A new listener is set on every bind, so a recycled row opens the item that is currently
		// bound to it.
		view.setOnClickListener(new CommentItemClickListener(this, c));

		return view;
	}

}
