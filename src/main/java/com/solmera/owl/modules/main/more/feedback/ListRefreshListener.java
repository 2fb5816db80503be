/*
 * Forwards a pull-to-refresh to loadMessages with the pulled direction: 1 fills the top, any other
 * value fills the bottom.
 */
package com.solmera.owl.modules.main.more.feedback;

import com.solmera.framework.widget.pull2refresh.PullRefreshListener;

class ListRefreshListener extends PullRefreshListener
{
    final FeedbackActivity activity;

    ListRefreshListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onRefresh(int dir)
    {
        activity.loadMessages(dir);
    }
}
