/*
 * Builds the device parameter map with a host callback set and checks the keys, some values, and
 * that the device id repeats between calls.
 */
package com.solmera.sdk.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.DisplayMetrics;

import com.solmera.sdk.OwlSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The device map ("fprar") that the app's requests and the SDK's reports carry: the SDK's keys
 * next to what the host app's callback adds, with a device id that stays the same.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonParamsTest {

	@After
	public void dropCallback() {
		// The callback is static, so clearing it keeps uid out of later tests.
		OwlSdk.setCallback(null);
	}

	@Test
	public void paramsHoldTheDeviceKeysAndTheAppsOwn() {
		Application app = RuntimeEnvironment.getApplication();
		// The host app's callback adds its own values, as owl.CommonParamsProvider adds uid.
		OwlSdk.setCallback(params -> params.put("uid", 10002));

		HashMap<String, Object> params = CommonParams.buildParams(app);

		for (String key : new String[] { "appv", "os", "model", "phone", "mfr", "res", "nettype", "carrier",
				"did", "t", "channel", "uid" }) {
			assertTrue(key, params.containsKey(key));
		}
		assertEquals("1.0", params.get("appv"));
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// res is the width and height in pixels joined by an asterisk.
		assertEquals(dm.widthPixels + "*" + dm.heightPixels, params.get("res"));
		assertEquals(10002, params.get("uid"));
		// t is an Integer count of seconds and must be within 5 s of the clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - (Integer) params.get("t")) < 5);
		// A second build must give the same did.
		assertEquals(params.get("did"), CommonParams.buildParams(app).get("did"));
	}
}
