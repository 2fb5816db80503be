/*
 * Handles the send-comment response for SendCommentFragment. The send button is re-enabled on
 * every outcome, and on success the input is cleared and the fragment gets the sent text and the
 * server's comment count.
 */
package com.solmera.owl.modules.main.square.detail;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareSendCommendEntity;

class SendCommentCallback extends JsonCallback {
    SendCommentCallback(SendCommentFragment scf, String content) {
        this.fragment = scf;
        // The text is kept here because the input field is cleared before onCommentSent is called.
        this.content = content;
    }

    @Override
    public void callback(Object result) {
        onSendCommentResult(((SquareSendCommendEntity) result));
    }

    @Override
    public void onHasAnyException(Throwable error) {
        this.fragment.sendButton.setEnabled(true);
        ToastUtils.show(SquareDetailActivity.getInstance(), R.string.net_error);
    }

    public void onSendCommentResult(SquareSendCommendEntity entity) {
        this.fragment.sendButton.setEnabled(true);
        if (entity.ok == 1) {
            ToastUtils.show(SquareDetailActivity.getInstance(), R.string.square_send_comment_done);
            this.fragment.commentInput.setText("");
            this.fragment.onCommentSent(content, entity.commentCount);
        }
    }

    final SendCommentFragment fragment;
    final String content;
}
