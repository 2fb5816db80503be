/*
 * Result callback for friend requests, acceptances and server notifications.
 */
package com.solmera.owl.modules.login;

public interface IThridPartyRequestListener {
	void onRequestSuccess();
	void onRequestException();
}
