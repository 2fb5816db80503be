/*
 * Handles the theme detail request for RankingThemeActivity. A successful result is cast to
 * RankDetailThemeEntity and passed to showTheme. A failure removes the loading image, shows a
 * network error and turns the empty view into a retry button.
 */
package com.solmera.owl.modules.main.outside;

import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.RankDetailThemeEntity;

/**
 * 显示主题数据Callback
 *
 */
class ThemeDetailCallback extends JsonCallback {
    final RankingThemeActivity activity;

    ThemeDetailCallback(RankingThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object obj) {
        RankDetailThemeEntity detail = (RankDetailThemeEntity) obj;
        showThemeDetail(detail);

    }

    /****
     * 加载主题数据
     */
    public void showThemeDetail(RankDetailThemeEntity detail) {
        activity.showTheme(detail);
    }


    @Override
    public void onHasAnyException(Throwable e) {
        // 移除等待图
        activity.removeRefushImageView();
        ToastUtils.show(activity, R.string.net_error);
        ((TextView) activity.emptyView.findViewById(R.id.no_friend_tv)).setText(R.string.error_try);
        ListView lv = activity.listView.getRefreshableView();
        // The empty view, now showing the error text, is attached to the inner list. Its click
        // handler is then replaced by ThemeRetryClickListener so a tap starts a new refresh, and
        // onRefreshComplete ends the pull-to-refresh indicator.
        lv.setEmptyView(activity.emptyView);
        //修改监听为刷新请求
        activity.emptyView.setOnClickListener(new ThemeRetryClickListener(this));
        activity.listView.onRefreshComplete();

    }
}
