/*
 * Applies the index page response to GameFragment. When ok is 1, it replaces the three game lists
 * with the friend, friend_install and my entries, updates the new-install count, and refreshes the
 * pagers, main adapter and expanded section. Any other ok value changes nothing, and request
 * errors are ignored.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.entity.IndexPage;
import com.solmera.owl.modules.main.MainActivity;

class IndexPageCallback extends JsonCallback {
	final GameFragment owner;

	IndexPageCallback(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void callback(Object obj) {
		IndexPage result = (IndexPage) obj;
		applyIndexPage(result);
	}

	public void applyIndexPage(final IndexPage result) {
		if (result.ok == 1) {
			owner.gameLists[2].clear();
			owner.gameLists[0].clear();
			owner.gameLists[1].clear();
			owner.refreshNewAppCount(result.newInstall);
			if (result.friend != null && result.friend.size() > 0) {
				owner.gameLists[0].addAll(result.friend);
				// The first friend entry's playUser count is passed to the delayed friends-game
				// display.
				owner.showFriendsGameDelayed(result.friend.get(0).playUser);
			}
			if (result.friend_install != null
					&& result.friend_install.size() > 0) {
				owner.gameLists[1].addAll(result.friend_install);
			}
			if (result.my != null && result.my.size() > 0) {
				owner.gameLists[2].addAll(result.my);
			}

			if (AppPrefs.getUnreadNum(owner.getActivity()) > 0) {
				((MainActivity) owner.getActivity()).showUnreadTip();
			}

			owner.refreshPagers();
			owner.gameListAdapter.notifyDataSetChanged();

			owner.toggleSection(owner.expandedIndex, true);
		}
	}

	@Override
	public void onHasAnyException(Throwable cause) {
	}

}
