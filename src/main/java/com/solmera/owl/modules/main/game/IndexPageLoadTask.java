/*
 * Task that builds the index page from the local GameInfoDao in runInBackground, then passes a
 * non-null result to the fragment's indexPageLoader callback. A null result is dropped, and the
 * String params are not read.
 */
package com.solmera.owl.modules.main.game;

import com.solmera.framework.async.BaseTask;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.IndexPage;

class IndexPageLoadTask extends BaseTask<String, Integer, IndexPage> {
	final GameFragment fragment;

	IndexPageLoadTask(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	protected IndexPage runInBackground(String... params) {
		GameInfoDao dao = GameInfoDao.getInstance(fragment
				.getActivity());
		return dao.buildIndexPage(fragment
				.getActivity());
	}

	@Override
	protected void onTaskFinished(IndexPage result) {
		if (result != null) {
			fragment.indexPageLoader.callback(result);
		}
	}
}
