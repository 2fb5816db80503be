/*
 * Handles a click on a game from the strangers list by tagging it with downloadFrom 3. It opens
 * GameDetailAc when the fragment type preference is 1, launches the app when its state is 6, and
 * otherwise starts the fragment's uninstall animation on the clicked view.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.util.AppManager;

class StrangerGameClickListener implements OnGameClickListener {

	final GameFragment owner;

	StrangerGameClickListener(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(AppInfo appInfo, View view) {
		appInfo.downloadFrom = 3;
		if (AppPrefs.getGameFragmentType(owner.getActivity()) == 1) {
			Intent intent = new Intent(owner.getActivity(),
					GameDetailAc.class);
			intent.putExtra("packageName", appInfo.packageName);
			intent.putExtra("appinfo", appInfo);
			owner.getActivity().startActivity(intent);
		} else if (appInfo.getState(owner.getActivity()) == 6) {

			AppManager.openApp(owner.getActivity(),
					appInfo.packageName);
		} else {
			owner.showUninstallAnimation(appInfo, view);
		}
	}
}
