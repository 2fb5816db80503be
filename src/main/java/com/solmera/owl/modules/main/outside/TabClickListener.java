/*
 * Handles a tap on one of the three tabs: it updates the tab visuals first, then swaps the data
 * and adapter, and then tells the list which tab index is selected. The index matches the position
 * in RankFragment.tabIds.
 */
package com.solmera.owl.modules.main.outside;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class TabClickListener implements View.OnClickListener {
	final RadioGroup group;
	final RadioButton button;
	final RankFragment fragment;
	final int index;

	TabClickListener(RankFragment fragment, RadioGroup group, RadioButton button, int index) {
		this.fragment = fragment;
		this.group = group;
		this.button = button;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		fragment.updateTabUi(group, button);
		fragment.switchTab(button);
		fragment.listView.selectTab(index);
	}
}
