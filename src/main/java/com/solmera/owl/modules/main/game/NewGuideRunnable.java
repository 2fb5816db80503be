/*
 * Shows a guide dialog beside an anchor text view, with newguide_game1 formatted with position,
 * and then sets the friends-playing guide flag in GuidePreferences.
 */
package com.solmera.owl.modules.main.game;

import android.widget.TextView;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class NewGuideRunnable implements Runnable {

	final GameFragment owner;
	final int position;
	final TextView anchorView;

	NewGuideRunnable(GameFragment owner, int position, TextView anchorView) {
		this.owner = owner;
		this.position = position;
		this.anchorView = anchorView;
	}

	@Override
	public void run() {
		GuideDialog guide = new GuideDialog();
		String text = String.format(
				owner.getResources().getString(R.string.newguide_game1),
				position);
		int[] location = new int[2];
		// The dialog's x is the anchor's right edge relative to its parent. Its y is the anchor's
		// top in the window plus 50 dp in pixels; for example, a top of 300 px at density 2 gives
		// 400 px.
		anchorView.getLocationInWindow(location);
		guide.showGuideWithText(
				owner.getActivity(),
				anchorView.getRight(),
				location[1]
						+ (int) DensityUtils.dipToPx(50.0F,
								owner.getActivity()), R.drawable.all_xin02_right,
				text);
		GuidePreferences.setFriendsPlaying(owner.getActivity(), true);
	}
}
