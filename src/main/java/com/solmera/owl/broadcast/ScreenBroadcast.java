/*
 * Logs a fixed message under the "screenReceiver" tag for each broadcast it receives, and does
 * nothing else.
 */
package com.solmera.owl.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.framework.util.LogUtil;

public class ScreenBroadcast extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
	LogUtil.log("screenReceiver", "手机开屏幕了");
	}
}
