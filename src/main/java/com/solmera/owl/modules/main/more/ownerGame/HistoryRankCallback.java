/*
 * Receives the appHistory reply for HistoryGameActivity. On success it replaces games with the
 * rank list and resizes the empty view. On failure it shows a network error, switches the empty
 * image and makes the empty view start a retry. Both paths end the pull-to-refresh state.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.AppRankEntity;

class HistoryRankCallback extends JsonCallback {
    final HistoryGameActivity activity;

    HistoryRankCallback(HistoryGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object object) {
        AppRankEntity entity = (AppRankEntity) object;
        showRank(entity);
    }

    public void showRank(AppRankEntity entity) {
        activity.listView.onRefreshComplete();
        // Clearing first means a missing or empty rankList leaves the list empty instead of
        // showing the previous rows.
        activity.games.clear();
        ViewGroup.LayoutParams params = activity.emptyView.getLayoutParams();
        // With no params yet, a 0 by 0 LayoutParams is created, and the branches below size it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        if (entity.rankList != null && entity.rankList.size() > 0) {
            activity.games.addAll(entity.rankList);
            // With data, the empty view is set to 50dp tall and 1 pixel wide.
            params.height = (int) DensityUtils.dpToPx(50.0F, activity.getApplicationContext());
            params.width = 1;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((ImageView) activity.emptyView.findViewById(R.id.empty_img)).setImageResource(R.drawable.no_history);
            // Removes the retry listener that onHasAnyException may have set, so tapping the
            // no-history image does nothing.
            activity.emptyView.setOnClickListener(null);
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onHasAnyException(Throwable e) {
        ToastUtils.show(activity.getApplicationContext(), R.string.net_error);
        ((ImageView) activity.emptyView.findViewById(R.id.empty_img)).setImageResource(R.drawable.no_wifi);
        // After a failure, a tap on the empty view reruns the load through RetryClickListener.
        activity.emptyView.setOnClickListener(new RetryClickListener(this));
        activity.listView.onRefreshComplete();
    }
}
