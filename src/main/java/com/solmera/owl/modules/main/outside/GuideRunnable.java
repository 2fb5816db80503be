/*
 * Shows the one-time rank guide bubble near the bottom-right corner of the first list header, then
 * records that it was shown.
 */
package com.solmera.owl.modules.main.outside;

import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class GuideRunnable implements Runnable {
	final RankFragment fragment;

	GuideRunnable(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		new GuideDialog().showGuideAt(fragment.getActivity(), fragment.headerView1.getRight(), fragment.headerView1.getBottom() + 10, R.drawable.all_xin02_right,
				R.string.newguide_rank2);
		// Setting the preference makes onCreateView skip posting this runnable the next time.
		GuidePreferences.setRankCategory(fragment.getActivity(), true);
	}
}
