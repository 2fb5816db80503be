/*
 * Handles the result of a game-detail request for one load mode: success hands the AppInfoDetail
 * to GameDetailAc.applyDetail, while failure closes the loading dialog, turns the empty view into
 * a tap-to-retry network error and stops the list's loading state. Mode 1 failures also hide the
 * header's play-count and game-type sections.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfoDetail;

// 游戏详情加载回调
class GameDetailLoadCallback extends JsonCallback {

	final GameDetailAc activity;
	final int mode;

	GameDetailLoadCallback(GameDetailAc activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onHasAnyException(Throwable e) {

		// The dialog is nulled after closing so later handlers sharing the field, such as
		// ReportCallback, do not close it twice.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.close();
			activity.loadingDialog = null;
		}
		activity.emptyView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = activity.emptyView.getLayoutParams();
		if (params == null)
			params = new ViewGroup.LayoutParams(0, 0);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		TextView noFriendTv = (TextView) activity.emptyView
				.findViewById(R.id.no_friend_tv);
		noFriendTv.setText(R.string.net_error);
		activity.emptyView.findViewById(R.id.empty_img)
				.setVisibility(View.VISIBLE);
		((ImageView) activity.emptyView.findViewById(R.id.empty_img))
				.setImageResource(R.drawable.no_wifi);
		if (mode == 1) {
			activity.headerView.findViewById(R.id.playcount_rl).setVisibility(
					View.GONE);
			activity.headerView.findViewById(R.id.game_type_ll).setVisibility(
					View.GONE);
		}
		activity.emptyView.setOnClickListener(new RetryClickListener2(this));
		// A next page that did not come is asked for again by the next load.
		if (mode != 1) {
			activity.page--;
		}
		// Ends the list's loading state on every failure, whatever the mode.
		activity.listView.stopLoading();

	}

	@Override
	public void callback(Object result) {
		onDetailLoaded((AppInfoDetail) result);
	}

	public void onDetailLoaded(AppInfoDetail result) {
		activity.applyDetail(mode, result);
	}
}
