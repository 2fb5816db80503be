/*
 * Shows the crash message as a long toast from a new thread, so the message can appear while the
 * crashed thread cannot show it.
 */
package com.solmera.framework;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, from a thread of its own, that the app has crashed. The crashed thread cannot
 * show anything itself; CrashHandler ends the process a few seconds after starting this thread.
 */
class CrashReporter extends Thread {

	final CrashHandler handler;

	CrashReporter(CrashHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		// Toast needs a Looper on the thread that shows it, and this new thread has none until
		// this call.
		Looper.prepare();
		Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
