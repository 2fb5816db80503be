/*
 * Handles the index-page response. When the response is non-null and ok equals 1, it saves the
 * page through GameInfoDao, replaces its my field with the owned games read back from the
 * database, and records the current time as the last index update. Any other response is ignored.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.net.handler.ResponseHandler;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.IndexPage;

class IndexPageCallback2 extends ResponseHandler<IndexPage> {
	final GameFragment fragment;

	IndexPageCallback2(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onResult(IndexPage t) {
		if (t != null && t.ok == 1) {
			GameInfoDao dao = GameInfoDao.getInstance(fragment
					.getActivity());
			dao.saveIndexPage(t);
			t.my = dao.getOwnedGames();
			AppPrefs.setLastIndexUpdateTime(System.currentTimeMillis(),
					fragment.getActivity());
		}
	}

}
