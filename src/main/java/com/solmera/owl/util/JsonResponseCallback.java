/*
 * Casts each response to a JSONObject and passes it to handleResponse, which does nothing here; a
 * response of any other type throws ClassCastException.
 */
package com.solmera.owl.util;

import com.solmera.framework.http.callback.JsonCallback;

import org.json.JSONObject;

final class JsonResponseCallback extends JsonCallback{

	@Override
	public void callback(Object response) {
		handleResponse((JSONObject)response);
	}

	public void handleResponse(JSONObject json) {
	}

	@Override
	public void onHasAnyException(Throwable t) {
		super.onHasAnyException(t);
	}

}
