/*
 * Runs on the UI thread to show the activity's remaining seconds as a formatted duration and then
 * lower the count by one.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.owl.util.TimeFormatUtils;

class CountdownUpdateTask implements Runnable {

	final CountdownTask task;

	CountdownUpdateTask(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// Post-decrement: with countdownSeconds at 3 the text shows 3 and the field becomes 2, so
		// 0 is still shown before the count reaches -1.
		task.activity.timeTv.setText(TimeFormatUtils.formatDurationSpan(task.activity.countdownSeconds--,
				task.activity.context));
	}
}
