/*
 * Runs the resend-code countdown for RegeditEditorActivity. onPreExecute sets the activity's
 * resendCountdown to 60, and the background loop publishes it and decrements it once a second. The
 * UI-thread callbacks draw each value into resendButton, then switch the button to its final text
 * and white colour. The count lives on the activity rather than in the task, so it is state shared
 * across threads.
 */
package com.solmera.owl.modules.regedit;

import android.os.AsyncTask;

import com.solmera.owl.R;

class CountdownTask extends AsyncTask<String, Integer, Integer> {
    final RegeditEditorActivity activity;

    CountdownTask(RegeditEditorActivity activity) {
        this.activity = activity;
    }

    /**
     * Publishes before sleeping, so the first tick shows 60 and the last shows 0: starting from 60
     * it sleeps 60 times, then breaks. cancel(true) interrupts the sleep, and the caught
     * InterruptedException ends the loop.
     */
    protected Integer countdown(String... params) {
        try {
            while (!isCancelled()) {
                // 更新倒计时读秒
                publishProgress(activity.resendCountdown);

                if (activity.resendCountdown > 0) {
                    Thread.sleep(1000);
                    activity.resendCountdown--;
                } else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The result is always 0 and is not used for display.
        return 0;
    }

    protected void showCountdown(Integer... values) {
        // Only the first value is read, since each publishProgress call passes exactly one.
        final int second = values[0];
        activity.resendButton.setText(String.format(
                activity.getResources().getString(R.string.resend_validate_code_tip),
                second));
    }

    protected void showFinished(Integer result) {
        activity.resendButton.setText(
                activity.getResources().getString(R.string.resend_validate_code_tip1));

        // 设置文字颜色
        activity.resendButton.setTextColor(activity.getResources().getColor(R.color.white));
    }

    @Override
    protected void onPreExecute() {
        // 倒计时从60秒开始
        activity.resendCountdown = 60;
        // Draws 60 at once on the UI thread, before the background loop begins.
        activity.resendButton.setText(
                String.format(activity.getResources().getString(R.string.resend_validate_code_tip),
                        activity.resendCountdown));
    }

    @Override
    protected Integer doInBackground(String... params) {
        return countdown(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // AsyncTask skips this for a cancelled task, so a cancelled countdown leaves its last
        // number on the button.
        showFinished(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showCountdown(values);
    }
}
