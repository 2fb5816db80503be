/*
 * Resets the welcome screen's sending flags and wakes both the wait thread and any thread waiting
 * on welcome.lock.
 */
package com.solmera.owl.modules.sendapp;

import android.content.DialogInterface;

/**
 * Cancelling the "joining" dialog stops waiting for the hotspot and lets the search run again.
 */
class ThreadInterruptListener implements DialogInterface.OnCancelListener {
	final WifiItemClickListener listener;
	final Thread waitThread;

	ThreadInterruptListener(WifiItemClickListener listener, Thread waitThread) {
		this.listener = listener;
		this.waitThread = waitThread;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		waitThread.interrupt();
		SendAppWelcome welcome = listener.welcome;
		welcome.sendStarted = false;
		SendAppWelcome.isSending = false;
		// notifyAll needs the lock held; without it the call throws IllegalMonitorStateException.
		synchronized (welcome.lock) {
			welcome.lock.notifyAll();
		}
	}
}
