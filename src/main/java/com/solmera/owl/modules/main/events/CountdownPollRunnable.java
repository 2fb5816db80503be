/*
 * Loops while the activity's running flag is true, sleeping two seconds and then sending message 1
 * to its handler each time; an interrupt is only logged, and the loop goes on.
 */
package com.solmera.owl.modules.main.events;

class CountdownPollRunnable implements Runnable {
	final EventCardActivity activity;

	CountdownPollRunnable(EventCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.running) {
			try {
				Thread.sleep(2000L);
				activity.handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
