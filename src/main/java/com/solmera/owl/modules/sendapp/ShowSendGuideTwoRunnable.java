/*
 * Places the second guide from the anchor's layout values, which are 0 until the anchor has been
 * laid out.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

/**
 * Shows the second send-apps guide below the network icon once peers are listed. The dialog is
 * kept on the screen so that it is not shown twice at once.
 */
class ShowSendGuideTwoRunnable implements Runnable {
	final SendAppWelcome welcome;
	final View anchor;

	ShowSendGuideTwoRunnable(SendAppWelcome welcome, View anchor) {
		this.welcome = welcome;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		welcome.netStatusView = new GuideDialog();
		// y is the anchor's bottom, relative to its parent, so the bubble starts right under it;
		// the guide is then recorded as shown.
		welcome.netStatusView.showGuideAt(welcome, anchor.getLeft(), anchor.getBottom(),
				R.drawable.sendapp_guide_bubble, R.string.newguide_send_game2);
		GuidePreferences.setSendGame2(welcome, true);
	}
}
