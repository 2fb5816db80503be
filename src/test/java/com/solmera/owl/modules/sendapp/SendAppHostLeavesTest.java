/*
 * Runs a host in a second process and joins its room. It waits until the host counts two users and
 * the host's name shows in the room's header. It then tells the host to exit and expects this
 * side's lost-host dialog.
 */
package com.solmera.owl.modules.sendapp;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solmera.owl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A host that closes its room: the joined phone is told it has lost the host (TwoInstancesBase).
 */
public class SendAppHostLeavesTest extends TwoInstancesBase {

	@Test
	public void theHostLeavingIsShownToTheClient() throws Exception {
		try (PeerProcess host = startHost()) {
			ShareAppListActivity room = join(() -> host.await("READY", 90000));
			host.await("USERS 2", 15000);
			SendAppPhone.runUntil(() -> showsText(room.findViewById(R.id.head_viewpager), HOST_NAME), 15000);

			// After EXIT, the peer prints LEFT only once it has left its room.
			host.send("EXIT");
			host.await("LEFT", 15000);
			SendAppPhone.runUntil(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing(), 15000);
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_body);
			assertTrue(message.getText().toString().startsWith("检测到丢失与主机的链接"));
		}
	}
}
