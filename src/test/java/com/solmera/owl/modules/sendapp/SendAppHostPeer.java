/*
 * Walks the host side's screens in order, then loops on the main looper until its input ends. Each
 * pass idles the looper for 20 ms. Whenever ShareAppManager's client or shared-app count differs
 * from the last one printed, it prints a USERS or GAMES line. It also handles at most one command,
 * taken from a queue that a daemon thread fills from standard input.
 */
package com.solmera.owl.modules.sendapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The second instance for SendAppTwoInstancesTest, run in its own JVM by PeerProcess (its name
 * keeps it out of the test run): a phone that opens a send-apps room on the current Wi-Fi, as its
 * user does, sharing two games. It prints what the other side waits for: "PEER READY apk-folder",
 * "PEER USERS n" and "PEER GAMES n" when the room's users or games change, "PEER LEFT". It reads
 * commands: "EXIT" leaves the room through its exit dialog; the end of its input ends it.
 * Settings: owl.socket.address (its address), owl.socket.broadcast (where searches go),
 * owl.peer.uid and owl.peer.nickname (its user).
 */
public class SendAppHostPeer extends ServerTestBase {

	static final String GAME = "com.example.racer";
	static final int GAME_SIZE = 300 * 1024;
	static final String GAME2 = "com.example.tanks";
	/**
	 * Sizes in bytes: 300 KiB and 520 KiB.
	 */
	static final int GAME2_SIZE = 520 * 1024;

	@Test
	public void hostARoom() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SendAppPhone.setUp(app, Integer.getInteger("owl.peer.uid"), System.getProperty("owl.peer.nickname"));
		// Only the first game's file is kept, because its folder is sent with READY.
		File apk = SendAppPhone.installGame(app, GAME, "飞车", 3, GAME_SIZE);
		SendAppPhone.installGame(app, GAME2, "坦克", 2, GAME2_SIZE);

		// "Send" on the send-apps screen, pick the games, share them on the current Wi-Fi.
		SendAppWelcome welcome = Robolectric.buildActivity(SendAppWelcome.class).setup().get();
		welcome.findViewById(R.id.send_game_btn).performClick();
		ChooseGameActivity choose = next(welcome, ChooseGameActivity.class).get();
		GridView grid = (GridView) choose.findViewById(R.id.my_game_grid);
		// Clicking both grid items picks both installed games.
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		choose.findViewById(R.id.layout_title_right).performClick();
		SendAppChooseModelActivity mode = next(choose, SendAppChooseModelActivity.class).get();
		mode.findViewById(R.id.sendapp_choosemodel_wifilayout).performClick();
		mode.findViewById(R.id.layout_title_right).performClick();
		ActivityController<ShareAppListActivity> room = next(mode, ShareAppListActivity.class);
		// READY is printed only after the room activity is set up.
		System.out.println("PEER READY " + apk.getParent());

		final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				for (String line; (line = in.readLine()) != null;) {
					commands.add(line.trim());
				}
			} catch (Exception e) {
				// input gone: end
			}
			// END is queued whether the input closes normally or fails, so the loop below always
			// ends once the input is gone.
			commands.add("END");
		});
		reader.setDaemon(true);
		reader.start();

		// Both counts start at -1, so the first pass always prints them, even when they are zero.
		int users = -1;
		int games = -1;
		while (true) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
			if (ShareAppManager.clients.size() != users) {
				users = ShareAppManager.clients.size();
				System.out.println("PEER USERS " + users);
			}
			if (ShareAppManager.sharedApps.size() != games) {
				games = ShareAppManager.sharedApps.size();
				System.out.println("PEER GAMES " + games);
			}
			// poll does not block, so the looper keeps running between commands.
			String command = commands.poll();
			if ("EXIT".equals(command)) {
				// The back key brings up the room's exit dialog, and confirming it leaves the
				// room. The activity is then torn down before LEFT is printed, and the loop goes
				// on until END.
				room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
				room.pause().stop().destroy();
				Thread.sleep(500);
				System.out.println("PEER LEFT");
			} else if ("END".equals(command)) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The activity from just started, as Android would start it.
	 */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Idling first runs posted work, so a start posted to the main looper is recorded before
		// the intent is read.
		shadowOf(getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
