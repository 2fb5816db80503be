/*
 * Supplies the SDK callback that fills each given parameter map with statistics parameters and the
 * current user id.
 */
package com.solmera.owl;

import com.solmera.owl.util.StatisticsParams;
import com.solmera.sdk.ResultCallback;

import java.util.HashMap;

class CommonParamsProvider implements ResultCallback {
	final Application application;

	CommonParamsProvider(Application application) {
		this.application = application;
	}

	@Override
	public void onResult(HashMap<String, Object> params) {
		params.putAll(StatisticsParams.buildStatisticsParams(application));
		// Put after putAll, so this uid replaces any uid entry that the statistics parameters
		// contain.
		params.put("uid", AppPrefs.getUserId(application));
	}
}
