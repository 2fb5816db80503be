/*
 * Timer task that, on each tick, marks the activity's countdown as started and then either cancels
 * the activity's timer once the remaining seconds have dropped below zero, or hands the display
 * update to the UI thread through a CountdownUpdateTask.
 */
package com.solmera.owl.modules.main.events;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

	final RobcardMainActivity activity;

	CountdownTask(RobcardMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 开始计时
		activity.timerStarted = true;

		// 倒计时结束，退出计时
		if (activity.countdownSeconds < 0) {
			// Cancelling the java.util.Timer discards every task still scheduled on it, so no
			// further ticks arrive.
			activity.timer.cancel();
		} else {
			activity.runOnUiThread(new CountdownUpdateTask(this));
		}
	}
}
