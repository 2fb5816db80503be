/*
 * Handles the server reply to a deletion started by TopicListItem.deleteTopic. The reply arrives
 * as the BaseEntity type set with setBackType. On success it broadcasts the topic's themeID under
 * the inside_change action; a network failure shows a toast and then falls through to the base
 * handling.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;
import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;

class InsideChangeCallback extends JsonCallback {

    final TopicListItem topicItem;
    final Context context;

    InsideChangeCallback(TopicListItem topicItem,final Context context) {
        this.topicItem = topicItem;
        this.context = context;
    }

    @Override
    public void callback(Object obj) {
        BaseEntity entity = (BaseEntity) obj;
        broadcastChange(entity);

    }

    public void broadcastChange(BaseEntity entity) {
        // Any ok value other than 1 is ignored silently; the action extra is always 1 from this
        // callback.
        if (entity.ok == 1) {
            Intent intent = new Intent();
            intent.setAction("com.solmera.owl.broadcase.inside_change");
            intent.putExtra("topic_id", topicItem.topic.themeID);
            intent.putExtra("action", 1);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onHasAnyException(Throwable t) {
        ToastUtils.show(context, R.string.net_error);
        super.onHasAnyException(t);
    }
}
