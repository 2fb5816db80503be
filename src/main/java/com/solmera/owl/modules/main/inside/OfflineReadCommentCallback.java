/*
 * Handles the reply carrying already-read comments: it appends them to the end of the activity's
 * message list, redraws the list, and then ends the pull-to-refresh state.
 */
package com.solmera.owl.modules.main.inside;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.entity.OfflineMsgEntity;

class OfflineReadCommentCallback extends JsonCallback {

    final OfflineMessageActivity activity;

    OfflineReadCommentCallback(OfflineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object object) {
        handleReadComments((OfflineMsgEntity) object);
    }

    @Override
    public void onHasAnyException(Throwable error) {
        // Request errors are only logged here.
        LogUtil.log(error.toString());
    }

    public void handleReadComments(OfflineMsgEntity receiveEntity) {
        if (null != receiveEntity && receiveEntity.ok == 1) {
            if (receiveEntity.readComment != null && receiveEntity.readComment.size() > 0) {
                activity.messages.addAll(receiveEntity.readComment);
                activity.messageAdapter.notifyDataSetChanged();
            } else {
                LogUtil.log("木有数据");
            }
        }
        // Runs whether or not the reply held data or had ok equal to 1, so the refresh indicator
        // stops on every reply that reaches this method.
        activity.listView.onRefreshComplete();
    }

}
