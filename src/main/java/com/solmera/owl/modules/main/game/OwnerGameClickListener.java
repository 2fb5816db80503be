/*
 * Handles a click on a game from the user's own list and tags it with downloadFrom 1. While
 * ShakeAnimator.shaking is set, it uninstalls the app when the local isOwnerGame is 6, and
 * otherwise shows the delete dialog. Otherwise it opens the detail screen for fragment type 1,
 * launches the app for state 6, or else starts the uninstall animation.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.util.AppManager;

class OwnerGameClickListener implements OnGameClickListener {
	final GameFragment owner;

	OwnerGameClickListener(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(AppInfo appInfo, View view) {
		appInfo.downloadFrom = 1;
		if (ShakeAnimator.shaking) {
			if (appInfo.getLocalInfo(owner.getActivity()).isOwnerGame == 6) {
				AppManager
						.uninstallApp(owner.getActivity(),
								appInfo.packageName);
			} else {
				owner.showDeleteDialog(appInfo);
			}
		} else {
			if (AppPrefs.getGameFragmentType(owner.getActivity()) == 1) {
				Intent intent = new Intent(owner.getActivity(),
						GameDetailAc.class);
				intent.putExtra("packageName",
						appInfo.packageName);
				intent.putExtra("appinfo", appInfo);
				owner.getActivity().startActivity(intent);
			} else if (appInfo.getState(owner.getActivity()) == 6) {
				AppManager.openApp(
						owner.getActivity(),
						appInfo.packageName);
			} else {
				owner.showUninstallAnimation(appInfo, view);
			}
		}
	}
}
