/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.model.ModelResult:
 * what an API call hands its HttpCallback: success, the answer (a JSONObject with ret, errcode,
 * msg and data, as Tencent's open API answers) or an error message.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {

	private boolean success;
	private Object obj;
	private String error_message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public String getError_message() {
		return error_message;
	}

	public void setError_message(String error_message) {
		this.error_message = error_message;
	}
}
