/*
 * Hides the overlay's letter view and clears its shown flag, doing nothing if the letter is
 * already hidden.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;

final class OverlayHideTask implements Runnable {

	final PositionOverlay overlay;

	OverlayHideTask(PositionOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public void run() {
		if (overlay.overlayShown) {
			overlay.overlayShown = false;
			overlay.letterView.setVisibility(View.INVISIBLE);
		}
	}
}
