/*
 * Both the success path and the error path call endLoading first, so the flag, the animation, the
 * pull and the footer are reset even when ok is not 1. Only ok == 1 changes anything; any other
 * value leaves infos, page and the banner as they were.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareEntity;

/**
 * Applies one page of the square. start is the offset the page was asked from: 0 replaces the
 * list (a refresh), any other adds to it. page becomes the offset of the next page.
 */
class SquareListCallback extends JsonCallback {
    final SquareFragment fragment;
    final int start;

    SquareListCallback(SquareFragment squareFragment, int start) {
        super();
        fragment = squareFragment;
        this.start = start;
    }

    @Override
    public void callback(Object entity) {
        onSquareLoaded((SquareEntity) entity);
    }

    public void onSquareLoaded(SquareEntity entity) {
        endLoading();
        if (entity.ok == 1) {
            if (start == 0) {
                // The list is cleared only when the refresh's reply arrives, so the old posts stay
                // on screen while the refresh is on its way.
                fragment.infos.clear();
            }
            if (entity.banner != null) {
                fragment.showBanner(entity.banner);
            }
            if (entity.topicList != null) {
                fragment.infos.addAll(entity.topicList);
                // For example, a page asked for from offset 20 that brings 10 posts sets page to
                // 30. A null topicList leaves page unchanged.
                fragment.page = start + entity.topicList.size();
            }
            fragment.adapter.notifyDataSetChanged();
            if (start == 0) {
                // The guide check runs only after a refresh, once the list has been filled.
                fragment.showGuideIfNeeded();
            }
        }
    }

    @Override
    public void onHasAnyException(Throwable throwable) {
        endLoading();
        ToastUtils.show(fragment.getActivity(), R.string.net_error);
    }

    /** The refresh animation, the pull and the footer end whatever the result. */
    private void endLoading() {
        fragment.isLoading = false;
        if (fragment.footerState != null) {
            fragment.footerState.hide();
        }
        fragment.listView.onRefreshComplete();
        fragment.footerRootView.setVisibility(View.GONE);
    }
}
