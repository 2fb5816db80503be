/*
 * Outcome callback for an invite request: success or failure.
 */
package com.solmera.owl.modules.main.events;

interface InviteResultListener2 {
	void onSuccess();
	void onFailure();
}
