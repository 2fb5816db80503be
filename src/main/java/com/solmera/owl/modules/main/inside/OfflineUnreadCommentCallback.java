/*
 * Handles the reply carrying unread comments: they go to the top of the activity's message list,
 * the list is redrawn, the refresh indicator ends, and the activity's result becomes RESULT_OK.
 */
package com.solmera.owl.modules.main.inside;

import android.app.Activity;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.entity.OfflineMsgEntity;

class OfflineUnreadCommentCallback extends JsonCallback {

    final OfflineMessageActivity activity;

    OfflineUnreadCommentCallback(OfflineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Object object) {
        handleUnreadComments((OfflineMsgEntity) object);
    }

    @Override
    public void onHasAnyException(Throwable error) {
        LogUtil.log(error.toString());
    }

    public void handleUnreadComments(OfflineMsgEntity receiveEntity) {
        if (null != receiveEntity && receiveEntity.ok == 1) {
            if (receiveEntity.unreadComment != null && receiveEntity.unreadComment.size() > 0) {
                // Index 0 puts the whole unread batch, in its received order, above the messages
                // already shown.
                activity.messages.addAll(0, receiveEntity.unreadComment);
                activity.messageAdapter.notifyDataSetChanged();
            } else {
                LogUtil.log("木有数据");
            }
        }
        activity.listView.onRefreshComplete();
        // The result is set even when no unread comments arrived or ok was not 1.
        activity.setResult(Activity.RESULT_OK);
    }

}
