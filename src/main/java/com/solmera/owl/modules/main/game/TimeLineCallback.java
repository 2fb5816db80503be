/*
 * Applies one loaded page of timeline data to TimeLineAc. A response ends the refresh animation.
 * When it holds entries, their items are appended to dataList and the adapter is notified; a type
 * of 1 clears the list first. A failure shows a network error and also ends the refresh.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.DynamicInfo;
import com.solmera.owl.entity.DynamicList;

class TimeLineCallback extends JsonCallback {
    final TimeLineAc activity;
    final int type;

    TimeLineCallback(TimeLineAc activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void callback(Object object) {
        DynamicList dList = (DynamicList) object;
        loadDynamicList(dList);
    }

    public void loadDynamicList(DynamicList dList) {
        activity.removeRefushImageView();
        activity.listView.onRefreshComplete();
        // A response with a null entry list only ends the refresh; dataList and totalCount stay
        // unchanged.
        if (dList.dynamic != null) {
            // 第一页时清空已有数据
            if (type == 1) {
                activity.lastRefreshTime = 0L;
                activity.dataList.clear();
            }
            // totalCount is taken from end, which TimeLineRefreshListener checks before asking for
            // more.
            activity.totalCount = dList.end;
            int size = dList.dynamic.size();
            for (int i = 0; i < size; i++) {
                DynamicInfo dynamicInfo = dList.dynamic.get(i);
                // getItems receives the previous entry's timestamp, or 0 for the first entry after
                // a first-page reset. The time is updated only afterwards, so these two lines must
                // keep this order.
                activity.dataList.addAll(dynamicInfo.getItems(activity.lastRefreshTime));
                activity.lastRefreshTime = dynamicInfo.timeStamp;
            }
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHasAnyException(Throwable e) {
        super.onHasAnyException(e);
        ToastUtils.show(activity.getApplicationContext(), R.string.net_error);
        // A next page that did not come is asked for again when the last item shows next.
        if (type != 1) {
            activity.pageIndex--;
        }
        activity.removeRefushImageView();
        activity.listView.onRefreshComplete();
    }
}
