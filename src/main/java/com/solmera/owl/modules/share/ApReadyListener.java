/*
 * Package-internal callback that signals whether the hotspot is ready or failed to come up.
 */
package com.solmera.owl.modules.share;

interface ApReadyListener {

	void onApReady();

	void onApError();
}
