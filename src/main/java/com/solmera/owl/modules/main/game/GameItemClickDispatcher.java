/*
 * Routes a click on a pager item to the game listener of the pager adapter.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;
import android.view.View.OnClickListener;

import com.solmera.owl.entity.AppInfo;

class GameItemClickDispatcher implements OnClickListener {
	final AppPagerAdapter panel;

	GameItemClickDispatcher(AppPagerAdapter panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {

		// The view's tag must hold its Integer position in panel.apps; a missing tag fails when it
		// is unboxed.
		int position = (Integer) view.getTag();
		AppInfo appInfo = (AppInfo) panel.apps.get(position);
		// With no listener set, the click is ignored.
		if (panel.listener != null) {
			panel.listener.onClick(appInfo, view);
		}
	}
}
