/*
 * Each run calls FeedbackActivity.loadMessages with 2. The task holds no state of its own, so one
 * instance can be posted again and again.
 */
package com.solmera.owl.modules.main.more.feedback;

/**
 * One poll for newer messages, run on the UI thread for RefreshRunnable's background loop.
 */
class PollMessagesTask implements Runnable
{
    final FeedbackActivity activity;

    PollMessagesTask(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.loadMessages(2);
    }
}
