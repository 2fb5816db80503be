/*
 * Handles the reply to one ranking page request for RankingCategoryActivity and writes the result
 * into that activity's list, adapter and pull state. Mode 1 replaces the list, and any other mode
 * appends a page. On failure it shows an error and turns the empty view into a retry button.
 */
package com.solmera.owl.modules.main.outside;

import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppRankEntity;

class RankingCallback extends JsonCallback {
    final RankingCategoryActivity activity;
    final int refreshMode;

    RankingCallback(RankingCategoryActivity activity, int refreshMode) {
        this.activity = activity;
        this.refreshMode = refreshMode;
    }

    @Override
    public void callback(final Object object) {
        handleRankResult((AppRankEntity) object);
    }

    public void handleRankResult(AppRankEntity result) {
        if (activity.loadingView != null) {
            activity.loadingView.hide();
            // Set to null so the delayed HideLoadingTask finds nothing left to hide.
            activity.loadingView = null;
        }
        activity.listView.onRefreshComplete();
        // Mode 1 means a fresh load from the first page, so earlier rows are dropped and pull-up
        // is allowed again.
        if (refreshMode == 1) {
            activity.appList.clear();
            activity.listView.setPullUpAble(true);
        }
        // The server marks the last page with end equal to 1, which turns off pull-up so no
        // further page is asked for.
        if (result.end == 1) {
            activity.listView.setPullUpAble(false);
        }
        // A null list still reaches notifyDataSetChanged, so a refresh with no rows shows an empty
        // list.
        if (result.rankList != null)
            activity.appList.addAll(result.rankList);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onHasAnyException(Throwable ex) {
        if (activity.loadingView != null) {
            activity.loadingView.hide();
            activity.loadingView = null;
        }
        ToastUtils.show(activity, R.string.net_error);
        // A next page that did not come is asked for again on the next pull-up.
        if (refreshMode != 1) {
            activity.pageNumber--;
        }
        ((TextView)(activity.emptyView.findViewById(R.id.no_friend_tv))).setText(R.string.error_try);
        ((ListView)(activity.listView.getRefreshableView())).setEmptyView(activity.emptyView);
        // A tap on the error view starts a pull refresh, which reaches loadPage again through
        // RankingRefreshListener.
        activity.emptyView.setOnClickListener(new RetryClickListener(this));
        activity.listView.onRefreshComplete();
    }
}
