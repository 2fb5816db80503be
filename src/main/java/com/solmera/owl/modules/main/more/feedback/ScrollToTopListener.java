/*
 * Jumps the feedback list to its first row when the title is tapped.
 */
package com.solmera.owl.modules.main.more.feedback;

import android.view.View;
import android.widget.ListView;

class ScrollToTopListener implements View.OnClickListener
{
    final FeedbackActivity activity;

    ScrollToTopListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        ((ListView) activity.listView.getRefreshableView()).setSelection(0);
    }
}
