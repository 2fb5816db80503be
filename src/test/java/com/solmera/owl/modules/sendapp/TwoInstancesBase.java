/*
 * Shared setup for tests in which this JVM plays the joining phone and PeerProcess runs the host.
 * Before each test the socket properties are set and the phone is signed in and on Wi-Fi. Screens
 * registered through open are kept in order and closed in reverse after the test, and the
 * properties are then cleared. join chains the steps of entering a room: open the welcome screen,
 * wait for the host, tap it in the list and follow the started room activity.
 */
package com.solmera.owl.modules.sendapp;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Two instances of the app on this machine, each on its own loopback address: this one, the
 * joining phone (ME), and a host that opens a room on the current Wi-Fi in its own JVM
 * (SendAppHostPeer, on HOST). The search that goes to the broadcast address on a phone goes to
 * the host's address here, by the setting owl.socket.broadcast.
 */
abstract class TwoInstancesBase extends ServerTestBase {

	static final String HOST = "127.0.0.2";
	static final String ME = "127.0.0.3";
	static final String HOST_NAME = "大卫";

	Application app;
	ActivityController<SendAppWelcome> welcome;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	static PeerProcess startHost() throws Exception {
		// The host gets both addresses and user id 1001, which
		// anAccountAlreadyInTheRoomIsTurnedAway signs in with to be refused.
		return PeerProcess.startHost(HOST, ME, 1001, HOST_NAME);
	}

	@Before
	public void setUpPhone() throws Exception {
		// Set before SendAppPhone.setUp, since joinWifi reads owl.socket.address.
		System.setProperty("owl.socket.address", ME);
		System.setProperty("owl.socket.broadcast", HOST);
		app = RuntimeEnvironment.getApplication();
		SendAppPhone.setUp(app, 2002, "小明");
	}

	@After
	public void closeScreens() {
		// Screens close newest first, so a room is torn down before the screen that opened it.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				// A screen the test already finished may throw on a lifecycle step; the error is
				// ignored so the remaining screens still close.
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		// Cleared so that later tests, in this class or another, do not inherit this instance's
		// addresses.
		System.clearProperty("owl.socket.address");
		System.clearProperty("owl.socket.broadcast");
	}

	SendAppWelcome openWelcome() {
		// The controller is kept in welcome so a test can pause and resume the screen later.
		welcome = open(Robolectric.buildActivity(SendAppWelcome.class).setup());
		return welcome.get();
	}

	/**
	 * Opens the send-apps screen, waits for the host to be up (its JVM starts meanwhile) and for
	 * the screen to find it, then taps it: the room opens as a client.
	 */
	ShareAppListActivity join(Runnable hostReady) {
		SendAppWelcome screen = openWelcome();
		hostReady.run();
		ListView peers = (ListView) screen.findViewById(R.id.aplist);
		SendAppPhone.runUntil(() -> peers.getAdapter().getCount() > 0, 15000);
		// The first row is the host, the only peer the search can reach.
		peers.performItemClick(peers.getAdapter().getView(0, null, peers), 0, 0);
		// The activity started by the click is built through SendAppHostPeer.next and registered
		// so it is closed after the test.
		return open(SendAppHostPeer.next(screen, ShareAppListActivity.class)).get();
	}

	/**
	 * Keeps an opened screen, to close it after the test.
	 */
	<T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
		opened.add(controller);
		return controller;
	}

	static boolean showsText(View view, String text) {
		// Searches depth first: a TextView matches on its exact text, and a group matches if any
		// child does, at any depth.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (showsText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
