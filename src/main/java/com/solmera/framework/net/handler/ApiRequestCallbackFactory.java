/*
 * Builds a JsonCallback whose success and error paths both end in the same dismiss, so the loading
 * dialog closes however the request ends. The parsed data itself is not used.
 */
package com.solmera.framework.net.handler;

import android.app.Dialog;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.http.callback.ResultCallback;

import org.json.JSONObject;

/**
 * Makes response handlers for API calls that run behind a loading dialog: the handler closes the
 * dialog when the reply arrives or the request fails.
 */
public class ApiRequestCallbackFactory {

	public ResultCallback<JSONObject> create(final Dialog loadingDialog) {
		return new JsonCallback<JSONObject>() {
			@Override
			public void callback(JSONObject data) {
				dismiss(loadingDialog);
			}

			@Override
			public void onHasAnyException(Throwable e) {
				dismiss(loadingDialog);
			}
		};
	}

	private static void dismiss(Dialog dialog) {
		// A null dialog, or one already closed, is left alone, so a second call does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
