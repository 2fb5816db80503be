/*
 * Handles the response to one ranking-page request made by RankFragment.loadPage and merges it
 * into the fragment's shared list state. A pageType of 1 marks a fresh first page, so appList is
 * cleared before the new rows are appended; any other value appends to the existing rows. After
 * appending, the rows are copied into the cache for the current tab (upList for tab 1, rankingList
 * for tab 2), so switchTab can restore that tab without a new request. On failure it shows the
 * empty container with a retry listener that requests the same page type again.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.Toast;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.AppRankEntity;

import java.util.ArrayList;

class AppRankCallback extends JsonCallback {
	final RankFragment fragment;
	final int pageType;

	AppRankCallback(RankFragment fragment, int pageType) {
		this.fragment = fragment;
		this.pageType = pageType;
	}

	@Override
	public void callback(Object data) {
		// The cast relies on loadPage registering this callback with
		// setBackType(AppRankEntity.class).
		AppRankEntity entity = (AppRankEntity) data;
		handleRankList(entity);
	}

	public void handleRankList(AppRankEntity entity) {
		if (fragment.loadingView != null) {
			fragment.loadingView.hide();
		}

		// Only a first-page load replaces the shown rows; later pages are appended below them.
		if (pageType == 1) {
			fragment.appList.clear();
		}

		if (entity.end == 1) {
		}
		if (entity.rankList != null) {
			// The last-page toast needs three things: a page after page 0, an empty result, and a
			// load that followed a touch scroll, because RankScrollListener sets pendingLoadMore.
			if (fragment.currentPage > 0 && entity.rankList.size() == 0 && fragment.pendingLoadMore) {
				Toast.makeText(fragment.getActivity(), "已经到最后一页了。", Toast.LENGTH_SHORT).show();
			}
			fragment.appList.addAll(entity.rankList);

			switch (fragment.tabType) {
			case 1:
				// For a first page, the cache refers to the response list itself. For later pages
				// the cache is refilled with all of appList, so page 0 with 20 rows followed by
				// page 1 with 20 rows leaves 40 rows cached.
				if (pageType == 1) {
					fragment.upList = entity.rankList;
				} else {
					if (fragment.upList != null) {
						fragment.upList.clear();
					} else {
						fragment.upList = new ArrayList<AppInfo>();
					}
					fragment.upList.addAll(fragment.appList);
				}
				break;
			case 2:
				if (pageType == 1) {
					fragment.rankingList = entity.rankList;
				} else {
					if (fragment.rankingList != null) {
						fragment.rankingList.clear();
					} else {
						fragment.rankingList = new ArrayList<AppInfo>();
					}
					fragment.rankingList.addAll(fragment.appList);
				}
				break;
			}

		}
		// Clearing the flag means the next empty page shows the toast only after another touch
		// scroll.
		fragment.pendingLoadMore = false;
		fragment.rankAdapter.notifyDataSetChanged();
		fragment.emptyContainer.setVisibility(View.GONE);
		// Lets switchTab know the ranking tabs no longer need the error view.
		fragment.errorShown = false;
	}

	@Override
	public void onHasAnyException(Throwable e) {
		ToastUtils.show(fragment.getActivity(), R.string.net_error);
		fragment.emptyContainer.setVisibility(View.VISIBLE);
		fragment.errorShown = true;
		// The retry reuses this callback's pageType, so a failed load-more retries the next page
		// instead of reloading page 0.
		fragment.emptyContainer.setOnClickListener(new RetryClickListener2(this));
		if (fragment.loadingView != null) {
			fragment.loadingView.hide();
		}
	}

}
