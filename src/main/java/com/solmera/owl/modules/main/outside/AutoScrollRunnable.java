/*
 * Background loop that posts message 1 to the fragment's handler every five seconds to advance the
 * banner pager, until onPause clears running.
 */
package com.solmera.owl.modules.main.outside;

class AutoScrollRunnable implements Runnable {
	final RankFragment fragment;

	AutoScrollRunnable(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		while (fragment.running) {
			try {
				Thread.sleep(5000);
				fragment.handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
}
