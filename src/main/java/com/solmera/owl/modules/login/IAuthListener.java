/*
 * Outcome of binding a third-party account: cancelled, failed or done.
 */
package com.solmera.owl.modules.login;

public interface IAuthListener {
	void onCancel();

	void onAuthFaile();

	void onAuthDone();
}
