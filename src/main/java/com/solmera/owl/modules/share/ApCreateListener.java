/*
 * Callback pair through which asynchronous hotspot creation reports its outcome, handing over the
 * helper when it succeeds.
 */
package com.solmera.owl.modules.share;

import com.solmera.owl.modules.sendapp.WifiApHelper;

public interface ApCreateListener {

	/**
	 * 创建完成时回调
	 * 
	 * @param apManager
	 * 
	 */
	void onApCreated(WifiApHelper apManager);

	/**
	 * 失败时回调
	 */
	void onApFailed();

}
