package com.solmera.sdk.datareport;

import com.loopj.android.http.SyncHttpClient;

class ReportErrorHandler extends SyncHttpClient{
      final ReportLoop owner;

	ReportErrorHandler(ReportLoop owner) {
		this.owner = owner;
	}

	@Override
	public String onRequestFailed(Throwable error, String content) {
		return "";
	}

}
