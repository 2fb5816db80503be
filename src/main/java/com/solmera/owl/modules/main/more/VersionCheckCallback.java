/*
 * Handles the version reply for AboutActivity; a reply whose ok is not 1 changes nothing. On ok 1
 * it stores the clock offset. If the server version is higher than the installed one, it shows the
 * update button and message and remembers that version; otherwise it shows a toast saying the
 * software is already up to date.
 */
package com.solmera.owl.modules.main.more;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;

/**
 * 获取版本更新信息请求回调
 */
class VersionCheckCallback extends JsonCallback {
	final AboutActivity activity;

	VersionCheckCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(Object object) {
		AppConfigEntity result = (AppConfigEntity) object;
		handleVersionInfo(result);
	}

	public void handleVersionInfo(AppConfigEntity result) {
		if (result.ok == 1) {
			// Local seconds minus server seconds; for example, local 1,000,100 and server
			// 1,000,000 give 100.
			long timeStamp = System.currentTimeMillis() / 1000 - result.timeStamp;
			Context appContext = (Context) activity.getApplicationContext();
			AppPrefs.setTimeStamp(timeStamp, appContext);
			int curVersion = AppPrefs.getVersionCode(activity);
			// Equal versions count as up to date; only a strictly higher server value shows the
			// button.
			if ((long) result.verson > curVersion) {
				activity.updateNowButton.setVisibility(View.VISIBLE);
				activity.updateMessageView.setVisibility(View.VISIBLE);
				activity.updateMessageView.setText(result.message);
				// 记录下待更新的版本
				activity.pendingVersion = result.verson;
			} else {
				ToastUtils.show((Application) activity.getApplication(), R.string.software_already_update);
			}
		}
	}

	@Override
	public void onHasAnyException(Throwable throwable) {
		super.onHasAnyException(throwable);
		Log.e("AboutActivity", "onHasAnyException", throwable);
	}
}
