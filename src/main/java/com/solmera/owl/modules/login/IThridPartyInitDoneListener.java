/*
 * Reports whether IThirdPartyAccountManager.init finished or failed.
 */
package com.solmera.owl.modules.login;

public interface IThridPartyInitDoneListener {
	void onInitDone();
	void onInitError();
}
