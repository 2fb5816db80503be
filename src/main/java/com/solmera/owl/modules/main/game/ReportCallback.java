/*
 * Reports the outcome of a report request: either outcome closes and clears the loading dialog, a
 * failure shows a retry-later toast, and an ok value of 1 stores the current time in
 * lastReportTime and shows a confirmation toast.
 */
package com.solmera.owl.modules.main.game;

import org.json.JSONException;
import org.json.JSONObject;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.util.ToastUtils;

// 举报结果回调
class ReportCallback extends JsonCallback {

	final GameDetailAc activity;

	ReportCallback(GameDetailAc activity) {
		this.activity = activity;
	}

	@Override
	public void onHasAnyException(Throwable e) {
		ToastUtils.show(activity, "反馈信息失败，请稍后再试", 0);
		if (activity.loadingDialog != null) {
			activity.loadingDialog.close();
			activity.loadingDialog = null;
		}
	}

	@Override
	public void callback(Object result) {
		onReportResult((JSONObject) result);
	}

	public void onReportResult(JSONObject result) {
		try {
			if (activity.loadingDialog != null) {
				activity.loadingDialog.close();
				activity.loadingDialog = null;
			}
			// Any other ok value shows nothing; a missing or non-integer ok is caught and only
			// logged.
			int ok = result.getInt("ok");
			if (ok == 1) {
				activity.lastReportTime = System.currentTimeMillis();
				ToastUtils.show(activity, "您举报的信息我们已经收到，我们将尽快处理",
						0);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
