/*
 * Checks the share dialog of the more tab. Each grid position starts its share screen, and with no
 * active network only the phone's own Wi-Fi share still goes. The grid is clicked by position with
 * a null view, so only the dialog's position handling is exercised.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.game.ShareContentActivity;
import com.solmera.owl.modules.share.ShareXYUseAPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The more tab's share dialog; offline only the share over the phone's own Wi-Fi goes. */
public class ShareAppTest extends MoreTestSupport {

	@Test
	public void eachTargetOpensItsScreenAndOfflineOnlyTheWifiShareGoes() {
		signIn("小鹿");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_more).performClick();
		idle();
		main.findViewById(R.id.send_xy_btn).performClick();
		GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gv);
		// Position 1 opens `ShareContentActivity` with flag 3 and `shareOwnApp`, sharing the app
		// itself.
		targets.performItemClick(null, 1, 1);
		Intent moments = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareContentActivity.class.getName(), moments.getComponent().getClassName());
		assertEquals(3, moments.getIntExtra("flag", -1));
		assertTrue(moments.getBooleanExtra("shareOwnApp", false));

		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow connectivity service reports no connection.
		shadowOf(net).setActiveNetworkInfo(null);
		// Offline, position 4 starts nothing and shows the network-error toast.
		targets.performItemClick(null, 4, 4);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.net_error), lastToast());
		// Position 3, the share over the phone's own Wi-Fi, still starts while offline.
		targets.performItemClick(null, 3, 3);
		assertEquals(ShareXYUseAPActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
