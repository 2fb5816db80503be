/*
 * Downloading, playing and finishing each redraw the whole list through notifyDataSetChanged. An
 * error redraws nothing and only shows a toast, and only while the fragment still has an activity.
 */
package com.solmera.owl.modules.main.square;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.PlayListener;

/**
 * The playing post's row shows its state (SquareInfo.isPlay, set by AudioPlayTask), so each step
 * redraws the list.
 */
class SquareAudioPlayListener implements PlayListener {
    final SquareFragment fragment;

    SquareAudioPlayListener(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void onDownloading() {
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaying() {
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError() {
        if (fragment.getActivity() != null) {
            ToastUtils.show(fragment.getActivity(), R.string.file_not_found_out);
        }
    }

    @Override
    public void onFinished() {
        fragment.adapter.notifyDataSetChanged();
    }
}
