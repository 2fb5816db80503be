/*
 * Runs on the overlay's main-looper handler to add the letter view as a small window and to mark
 * the overlay as ready.
 */
package com.solmera.owl.modules.main.events;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class OverlayShowTask implements Runnable {

	final PositionOverlay overlay;

	OverlayShowTask(PositionOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void run() {
		// Set before addView, so showLetter may treat the overlay as ready as soon as this task
		// runs.
		overlay.overlayReady = true;
		// A wrap-content window that takes neither focus nor touches, so taps still reach the list
		// under the letter.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				0, 0, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		overlay.windowManager.addView(overlay.letterView, params);
	}
}
