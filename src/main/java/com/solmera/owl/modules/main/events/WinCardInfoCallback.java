/*
 * Handles the win-card reply for EventCardActivity. With ok 1, it adds the card through
 * addWinCard(entity, false) and switches the start button to its off background. With ok 2, it
 * starts the tips animation with the reply's tips text. Any other ok value does nothing. A request
 * exception shows an error toast.
 */
package com.solmera.owl.modules.main.events;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.entity.MyWinCardInfo;
import com.weibo.sdk.android.util.MyUtil;

class WinCardInfoCallback extends JsonCallback {
	final EventCardActivity activity;

	WinCardInfoCallback(EventCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object obj) {
		MyWinCardInfo entity = (MyWinCardInfo) obj;
		handleWinCardInfo(entity);
	}

	public void handleWinCardInfo(MyWinCardInfo entity) {
		if (entity.ok == 1) {
			activity.addWinCard(entity, false);
			activity.startButton
					.setBackgroundResource(R.drawable.gamedetail_commit_off);
		} else if (entity.ok == 2) {
			activity.tipsAnimBegin(entity.tips);
		}
	}

	@Override
	public void onHasAnyException(Throwable e) {
		MyUtil.LOGE("get relation list error");
		e.printStackTrace();
		ToastUtils.show(activity, "返回数据错误");
	}
}
