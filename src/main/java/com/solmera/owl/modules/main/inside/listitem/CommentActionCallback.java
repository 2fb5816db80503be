/*
 * Handles the server reply to the comment deletion sent by CommentItem.deleteComment. On success
 * it broadcasts an inside_change intent with the topic id, the comment index and action 2. On a
 * network error it shows a toast.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;
import android.content.Intent;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;

class CommentActionCallback extends JsonCallback {
    CommentActionCallback(CommentItem commentItem, Context context) {
        super();
        this.context = context;
        this.item = commentItem;
    }

    @Override
    public void callback(Object object) {
        // The cast relies on setBackType(BaseEntity.class) in CommentItem.deleteComment.
        broadcastChange((BaseEntity) object);
    }

    public void broadcastChange(BaseEntity baseEntity) {
        // ok == 1 is the only value treated as success; any other value sends nothing and shows
        // nothing.
        if (baseEntity.ok == 1) {
            Intent intent = new Intent();
            intent.setAction("com.solmera.owl.broadcase.inside_change");
            intent.putExtra("topic_id", item.topic.themeID);
            intent.putExtra("topic_comment_id", item.comment.index);
            intent.putExtra("action", 2);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onHasAnyException(Throwable throwable) {
        ToastUtils.show(context, R.string.net_error);
        // The toast comes first, and the base class still runs its own exception handling
        // afterwards.
        super.onHasAnyException(throwable);
    }

    final Context context;
    final CommentItem item;
}
