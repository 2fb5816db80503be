/*
 * Receives the parsed reply to MoreFragment's request and passes it to bindEntity only when its ok
 * field is 1; any other value is dropped silently. Failures are logged under the MoreFragment tag
 * after the base JsonCallback has handled them.
 */
package com.solmera.owl.modules.main.more;

import android.util.Log;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.owl.entity.MoreMainEntity;

/**
 * MoreFragment 回调类
 */
class MoreMainCallback extends JsonCallback {
	final MoreFragment fragment;

	MoreMainCallback(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(Object object) {
		// This cast relies on setBackType(MoreMainEntity.class) in requestMoreEntity.
		MoreMainEntity moreMainEntity = (MoreMainEntity) object;
		handleEntity(moreMainEntity);
	}

	public void handleEntity(MoreMainEntity moreMainEntity) {
		if (moreMainEntity.ok == 1) {
			fragment.bindEntity(moreMainEntity);
		}
	}

	@Override
	public void onHasAnyException(Throwable throwable) {
		super.onHasAnyException(throwable);
		Log.d("MoreFragment", "onHasAnyException");
		Log.e("MoreFragment", "", throwable);
	}
}
