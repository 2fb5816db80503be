/*
 * Handles the reply to a message load. It inserts the returned messages in the requested
 * direction, updates the poll backoff and ends the refresh state.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.widget.ListView;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.LogUtil;
import com.solmera.owl.entity.FeedbackMessageList;
import com.solmera.owl.entity.Message;

import java.util.ArrayList;

class MessageListCallback extends JsonCallback
{
    final FeedbackActivity activity;

    /**
     * Holds the load direction passed to the constructor, not a count.
     */
    final int pageSize;

    MessageListCallback(FeedbackActivity activity, int dir)
    {
        this.activity = activity;
        pageSize = dir;
    }

    @Override
    public void callback(Object result)
    {
        handleMessageList((FeedbackMessageList) result);
    }

    public void handleMessageList(FeedbackMessageList result)
    {
        activity.removeRefushImageView();
        // A missing or empty list counts as an idle poll: retryIndex rises by one, capped at 4, so
        // the waits go 10 s, 20 s, 30 s, 60 s, then stay at 300 s.
        if (result.list == null || result.list.size() == 0)
        {
            activity.retryIndex++;
            if (activity.retryIndex >= activity.retryDelays.length)
            {
                activity.retryIndex = activity.retryDelays.length - 1;
            }
        }
        else
        {
            activity.retryIndex = 0;
            insertMessages(result.list, pageSize);
            activity.adapter.notifyDataSetChanged();
        }
        // Only direction 2, which the initial load uses, scrolls to the last row.
        if (pageSize == 2)
        {
            ((ListView) activity.listView.getRefreshableView()).setSelection(activity.adapter.getCount());
        }
        activity.listView.onRefreshComplete();
        LogUtil.debug("delay=" + activity.retryDelays[activity.retryIndex]);
    }

    @Override
    public void onHasAnyException(Throwable ex)
    {
        activity.removeRefushImageView();
        activity.listView.onRefreshComplete();
    }

    private void insertMessages(ArrayList<Message> list, int direction)
    {
        // Each message's items go to index 0 in reply order, so reply [a, b] ends as b, a at the
        // top. The other branch walks backwards, so the same reply is appended as b, a at the
        // bottom.
        if (direction == 1)
        {
            for (Message m : list)
            {
                activity.messages.addAll(0, m.getItem(activity.getApplicationContext()));
            }
        }
        else
        {
            for (int i = list.size() - 1; i >= 0; i--)
            {
                Message m = list.get(i);
                activity.messages.addAll(m.getItem(activity.getApplicationContext()));
            }
        }
    }
}
