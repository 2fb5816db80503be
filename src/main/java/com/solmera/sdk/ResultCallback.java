package com.solmera.sdk;

import java.util.HashMap;

/**
 * Set by the host app through OwlSdk.setCallback: CommonParams hands it every params map it fills,
 * so the app can add its own values (user id, counts...).
 */
public interface ResultCallback {
	public void onResult(HashMap<String, Object> params);
}
