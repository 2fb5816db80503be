/*
 * Runs the polling loop on the feedback screen's background thread until that thread is
 * interrupted. Each pass sleeps for the current backoff delay, then posts a PollMessagesTask to
 * the UI thread.
 */
package com.solmera.owl.modules.main.more.feedback;

class RefreshRunnable implements Runnable
{
    final FeedbackActivity activity;

    RefreshRunnable(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        while (!activity.refreshThread.isInterrupted())
        {
            try
            {
                Thread.sleep(activity.retryDelays[activity.retryIndex]);
            }
            catch (InterruptedException e)
            {
                // An interrupt during sleep clears the flag, so the loop has to exit here rather
                // than rely on the while check.
                break;
            }
            activity.runOnUiThread(new PollMessagesTask(activity));
        }
    }
}
