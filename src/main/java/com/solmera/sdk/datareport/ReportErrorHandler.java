/*
 * HTTP client for report uploads; it routes through the system proxy and turns any failed request
 * into an empty response string.
 */
package com.solmera.sdk.datareport;

import com.loopj.android.http.SyncHttpClient;
import com.solmera.sdk.utils.SdkUtils;

class ReportErrorHandler extends SyncHttpClient{
      final ReportLoop owner;

	ReportErrorHandler(ReportLoop owner) {
		this.owner = owner;
		SdkUtils.useSystemProxy(this);
	}

	@Override
	public String onRequestFailed(Throwable error, String content) {
		// An empty body makes the JSONObject parse in ReportManager.sendReports throw, so no rows
		// are deleted and the default interval is returned.
		return "";
	}

}
