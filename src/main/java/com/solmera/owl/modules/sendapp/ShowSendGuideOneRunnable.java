/*
 * Positions the guide from the anchor's layout values, which are 0 until the anchor is laid out,
 * so this must run after layout.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

/**
 * Shows the first send-apps guide just above the send button and records that it has been shown.
 */
class ShowSendGuideOneRunnable implements Runnable {
	final SendAppWelcome welcome;
	final View anchor;

	ShowSendGuideOneRunnable(SendAppWelcome welcome, View anchor) {
		this.welcome = welcome;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		// y is one anchor height above its top: top 800 and height 100 give 700. getLeft and
		// getTop are relative to the parent.
		new GuideDialog().showGuideAt(welcome, anchor.getLeft(), anchor.getTop() - anchor.getHeight(),
				R.drawable.sendapp_guide_bubble, R.string.newguide_send_game1);
		GuidePreferences.setSendGame1(welcome, true);
	}
}
