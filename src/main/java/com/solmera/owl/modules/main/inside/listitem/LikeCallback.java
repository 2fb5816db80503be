/*
 * Handles the reply to a like request from TopicMarkItem.likeTopic. On success it raises the
 * topic's like count and marks it liked in memory. On a network error it shows a toast before the
 * base handling runs.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.TopicLikeEntity;

class LikeCallback extends JsonCallback {
    LikeCallback(TopicMarkItem topicMarkItem, Context context) {
        super();
        this.context = context;
        owner = topicMarkItem;
    }

    @Override
    public void callback(Object object) {
        onLiked((TopicLikeEntity) object);
    }

    public void onLiked(TopicLikeEntity topicLikeEntity) {
        // Only ok == 1 updates the topic, for example likeCount going from 3 to 4. Nothing here
        // redraws the row, so the new count appears on its next getView.
        if (topicLikeEntity.ok == 1) {
            owner.topic.likeCount++;
            owner.topic.isLike = true;
        }
    }

    @Override
    public void onHasAnyException(Throwable throwable) {
        ToastUtils.show(context, R.string.net_error);
        super.onHasAnyException(throwable);
    }

    final Context context;
    final TopicMarkItem owner;
}
