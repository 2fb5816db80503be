/*
 * Keeps a row of radio buttons in step with a pager by updating the checked buttons while it
 * scrolls. Page selection and scroll state events are ignored.
 */
package com.solmera.owl.modules.main.game;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.RadioButton;

class TabPageChangeListener implements OnPageChangeListener {

	final InsidePeopleListActivity activity;
	final RadioButton[] tabButtons;

	TabPageChangeListener(InsidePeopleListActivity activity, RadioButton[] tabButtons) {
		this.activity = activity;
		this.tabButtons = tabButtons;
	}

	@Override
	public void onPageSelected(int position) {
	}

	// Leaves only the button of the scrolled page checked.
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Position is the first visible page during a drag; for example, with 3 buttons and
		// position 1, only button 1 ends up checked.
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setChecked(true);
			if (position != i) {
				tabButtons[i].setChecked(false);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
