/*
 * Receives the moreMain reply for MeFragment and forwards it to updateMessageCounts only when ok
 * is 1; an exception goes through the base handler first and is then printed.
 */
package com.solmera.owl.modules.main.me;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.MoreMainEntity;

class MeMainEntityCallback extends JsonCallback {
	final MeFragment fragment;

	MeMainEntityCallback(MeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(Object entity) {
		onMainEntityLoaded((MoreMainEntity) entity);
	}

	public void onMainEntityLoaded(MoreMainEntity feed2) {
		if (feed2.ok == 1) {
			fragment.updateMessageCounts(feed2);
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {
		super.onHasAnyException(e);
		e.printStackTrace();
	}
}
