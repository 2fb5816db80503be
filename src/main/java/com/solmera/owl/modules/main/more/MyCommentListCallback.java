/*
 * Handles the comment-list reply for MoreMyCommentActivity. It replaces the activity's comments,
 * refreshes the adapter and shows or hides the empty view. It ends the pull-to-refresh state and
 * removes the refresh image on both success and failure.
 */
package com.solmera.owl.modules.main.more;

import android.util.Log;
import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.MyCommentItem;
import com.solmera.owl.entity.MyCommentListEntity;

import java.util.ArrayList;

/**
 * 我的评论请求回调
 */
class MyCommentListCallback extends JsonCallback {
	final MoreMyCommentActivity activity;

	MyCommentListCallback(MoreMyCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object object) {
		MyCommentListEntity commentList = (MyCommentListEntity) object;
		handleCommentList(commentList);
	}

	public void handleCommentList(MyCommentListEntity commentList) {
		// Runs before ok is checked, so the image is also removed for a rejected reply.
		activity.removeRefushImageView();
		if (commentList.ok == 1) {
			// A null list is replaced by an empty ArrayList, so the adapter's size call never sees
			// null, and the empty view is shown.
			activity.comments = commentList.commentList != null ? commentList.commentList : new ArrayList<MyCommentItem>();
			Log.d("MoreMyCommentActivity", "commentList.size() = " + activity.comments.size());
			activity.adapter.notifyDataSetChanged();
			if (activity.comments == null || activity.comments.size() <= 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.GONE);
			}
		}
		// Runs whatever the value of ok, so the list leaves its refreshing state after every
		// reply.
		activity.commentListView.onRefreshComplete();
	}

	@Override
	public void onHasAnyException(Throwable throwable) {
		super.onHasAnyException(throwable);
		Log.e("MoreMyCommentActivity", "", throwable);
		activity.commentListView.onRefreshComplete();
		activity.removeRefushImageView();
	}
}
