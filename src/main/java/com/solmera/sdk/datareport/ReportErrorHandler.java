package com.solmera.sdk.datareport;

import com.c.a.a.o;

class ReportErrorHandler extends o{
      final ReportLoop owner;

	ReportErrorHandler(ReportLoop owner) {
		this.owner = owner;
	}

	@Override
	public String a(Throwable error, String content) {
		return "";
	}

}
