package com.solmera.sdk.login;

import com.c.a.a.o;

class LoginErrorHandler extends o {
	final LoginManager manager;

	LoginErrorHandler(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public String a(Throwable error, String content) {
		return "";
	}

}
