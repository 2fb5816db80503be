/*
 * Shows the share guide dialog using the given margin and the display height, then records in
 * GuidePreferences that it has been shown. showShareDialog checks that record before posting this
 * runnable, so the guide appears once.
 */
package com.solmera.owl.modules.main.more;

import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class ShareGuideRunnable implements Runnable {
	final MoreFragment fragment;

	ShareGuideRunnable(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		GuideDialog guideDialog = new GuideDialog();
		guideDialog.showGuideWithMargin(fragment.getActivity(), -40, fragment.getActivity().getWindowManager().getDefaultDisplay().getHeight(), R.string.newguide_xy_share);
		GuidePreferences.setXyShare(fragment.getActivity(), true);
	}
}
