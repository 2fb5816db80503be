package com.solmera.owl.modules.main.friend;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.BaseEntity;

/**
 * Reply to a single-number invite. A toast is shown only when ok is 1; any other result stays
 * silent.
 */
class FriendImportAdapter$3 extends JsonCallback<BaseEntity> {

	final FriendImportAdapter adapter;

	FriendImportAdapter$3(FriendImportAdapter friendimportadapter) {
		adapter = friendimportadapter;
	}

	@Override
	public void callback(BaseEntity baseentity) {
		if (baseentity.ok == 1)
			ToastUtils.show(adapter.mContext, R.string.send_success);
	}

	@Override
	public void onHasAnyException(Throwable throwable) {
		super.onHasAnyException(throwable);
	}
}
