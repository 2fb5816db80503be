/*
 * Handles the like request's response: on success it shows a confirmation toast and writes the
 * server's like count into the header, and on a network error it shows an error toast.
 */
package com.solmera.owl.modules.main.square.detail;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareAddLikeEntity;

class LikeCallback extends JsonCallback {
    LikeCallback(SquareDetailHeaderViewFragment hvf) {
        this.fragment = hvf;
    }

    @Override
    public void callback(Object result) {
        onLikeResult(((SquareAddLikeEntity) result));
    }

    @Override
    public void onHasAnyException(Throwable error) {
        ToastUtils.show(SquareDetailActivity.getInstance(), R.string.net_error);
    }

    public void onLikeResult(SquareAddLikeEntity entity) {
        // Any ok value other than 1 is ignored, which leaves the shown count as it was.
        if (entity.ok == 1) {
            ToastUtils.show(SquareDetailActivity.getInstance(), R.string.square_detail_send_like_done);
            // The count comes from the response rather than from adding one locally.
            this.fragment.likeCountView.setText("" + entity.likeCount);
        }
    }

    final SquareDetailHeaderViewFragment fragment;
}
