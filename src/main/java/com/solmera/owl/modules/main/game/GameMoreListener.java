/*
 * When told it has finished, creates a new GuideAnimationTask, stores it in the fragment's
 * updateTask, and runs it on the fragment's newFriendTipLayout.
 */
package com.solmera.owl.modules.main.game;

import android.widget.LinearLayout;

import com.solmera.owl.modules.main.more.Finishable;

class GameMoreListener implements Finishable {
	final GameFragment fragment;

	GameMoreListener(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void finish() {
		fragment.updateTask = new GuideAnimationTask(fragment);
		fragment.updateTask
				.execute(new LinearLayout[] { fragment.newFriendTipLayout });
	}
}
