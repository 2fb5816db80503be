/*
 * Handles the response to a comment-page request for CommentListFragment: marks loading finished,
 * appends any returned comments to the fragment's list, moves to the next page and hides the
 * loading spinner. Network errors also mark loading finished and hide the spinner, then show an
 * error toast.
 */
package com.solmera.owl.modules.main.square.detail;

import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareDetailCommentListEntiry;

class CommentListCallback extends JsonCallback {
    CommentListCallback(CommentListFragment cmtlistFrag) {
        this.fragment = cmtlistFrag;
    }

    @Override
    public void callback(Object result) {
        onCommentListLoaded(((SquareDetailCommentListEntiry) result));
    }

    public void onCommentListLoaded(SquareDetailCommentListEntiry entity) {
        // Set on both the success and the error path, before the result is checked.
        this.fragment.loadFinished = true;
        // Only ok == 1 counts as success; any other value leaves loadFailed, page and firstLoad
        // unchanged.
        if (entity.ok == 1) {
            this.fragment.loadFailed = false;
            if (entity.comment.size() != 0) {
               this.fragment.comments.addAll(entity.comment);
               // Appending to the fragment's own list and passing it back makes the adapter redraw
               // with old and new comments together.
               this.fragment.adapter.setComments(this.fragment.comments);
            } else if (!this.fragment.firstLoad) {
            }
             // advance to the next page
             this.fragment.page += 1;
             // Like the page number, this changes on every ok response, including one with no
             // comments.
             this.fragment.firstLoad = false;
        }
        // The spinner is hidden whatever the result was.
        this.fragment.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onHasAnyException(Throwable error) {
         this.fragment.loadFinished = true;
         this.fragment.loadingView.setVisibility(View.GONE);
        ToastUtils.show(SquareDetailActivity.getInstance(), R.string.net_error);
    }

    final CommentListFragment fragment;
}
