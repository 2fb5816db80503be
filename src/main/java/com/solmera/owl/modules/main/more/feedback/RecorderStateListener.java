/*
 * Receives playback state changes from AudioPlayTask and redraws the chat list for each one, so
 * voice items can show the downloading, playing or finished state. On errors it also shows a
 * toast.
 */
package com.solmera.owl.modules.main.more.feedback;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.PlayListener;

class RecorderStateListener implements PlayListener
{
    final FeedbackActivity activity;

    RecorderStateListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFinished()
    {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaying()
    {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError()
    {
        ToastUtils.show(activity.getApplicationContext(), R.string.file_not_found_out);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloading()
    {
        activity.adapter.notifyDataSetChanged();
    }
}
