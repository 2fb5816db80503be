package com.solmera.owl.modules.sendapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.ApkCache;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Two instances of the app on this machine, each on its own loopback address: this one, the
 * joining phone (127.0.0.3), and a host that opens a room on the current Wi-Fi in its own JVM
 * (SendAppHostPeer, 127.0.0.2). The search that would go to the broadcast address goes to the
 * host's address, by the setting owl.socket.broadcast.
 */
public class SendAppTwoInstancesTest extends ServerTestBase {

	static final String HOST = "127.0.0.2";
	static final String ME = "127.0.0.3";
	static final String HOST_NAME = "大卫";

	private Application app;
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		System.setProperty("owl.socket.address", ME);
		System.setProperty("owl.socket.broadcast", HOST);
		app = RuntimeEnvironment.getApplication();
		SendAppPhone.setUp(app, 2002, "小明");
	}

	@After
	public void tearDown() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		System.clearProperty("owl.socket.address");
		System.clearProperty("owl.socket.broadcast");
	}

	@Test
	public void aHostOnTheSameWifiIsFound() throws Exception {
		try (PeerProcess host = PeerProcess.startHost(HOST, ME, 1001, HOST_NAME)) {
			host.await("READY", 90000);
			SendAppWelcome welcome = open(Robolectric.buildActivity(SendAppWelcome.class).setup()).get();
			ListView peers = (ListView) welcome.findViewById(R.id.aplist);
			SendAppPhone.runUntil(() -> peers.getAdapter().getCount() > 0, 15000);

			WifiInfoEntity peer = (WifiInfoEntity) peers.getAdapter().getItem(0);
			assertEquals(4, peer.type);
			assertEquals(HOST, peer.ip);
			assertEquals(HOST_NAME, peer.name);
			View row = peers.getAdapter().getView(0, null, peers);
			assertEquals(HOST_NAME, ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertEquals(View.GONE, welcome.findViewById(R.id.sendappwelcome_searchlaytou).getVisibility());
		}
	}

	@Test
	public void theRoomExchangesGameListsAndAGameFileWhole() throws Exception {
		try (PeerProcess host = PeerProcess.startHost(HOST, ME, 1001, HOST_NAME)) {
			File hostApk = new File(host.await("READY", 90000).substring("READY ".length()));
			ShareAppListActivity room = join();
			ListView games = (ListView) room.findViewById(R.id.shareapplist_list);
			SendAppPhone.runUntil(() -> games.getAdapter().getCount() == 1, 20000);
			AppItem game = (AppItem) games.getAdapter().getItem(0);
			assertEquals(SendAppHostPeer.GAME, game.packegName);
			assertEquals(HOST, game.ip);
			assertEquals(0, game.status);

			// Download: the file arrives whole, the game is recorded, the saved data grows.
			games.getAdapter().getView(0, null, games).findViewById(R.id.shareappitem_btn_download).performClick();
			SendAppPhone.runUntil(() -> game.status == 2, 30000);
			File apk = new File(ApkCache.getApkFile(game.packegName + "_" + game.version));
			assertArrayEquals(Files.readAllBytes(hostApk.toPath()), Files.readAllBytes(apk.toPath()));
			assertNotNull(GameInfoDao.getInstance(app).loadAll().get(SendAppHostPeer.GAME));
			assertEquals(SendAppHostPeer.GAME_SIZE, AppPrefs.getSavedData(app), 1f);

			// Install: the file goes to the package installer; once installed the row says so.
			games.getAdapter().getView(0, null, games).findViewById(R.id.shareappitem_btn_download).performClick();
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(apk.getPath(), install.getData().getPath());
			SendAppPhone.installGame(app, SendAppHostPeer.GAME, "飞车", 3, 16);
			room.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SendAppHostPeer.GAME)));
			SendAppPhone.runUntil(() -> game.status == 3, 5000);

			// This phone shares one of its games: the host takes it and pushes it to the room.
			SendAppPhone.installGame(app, "com.example.chess", "象棋", 1, 4096);
			room.findViewById(R.id.layout_title_right).performClick();
			ChooseGameActivity choose = open(SendAppHostPeer.next(room, ChooseGameActivity.class)).get();
			GridView grid = (GridView) choose.findViewById(R.id.my_game_grid);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if ("象棋".equals(((TextView) cell.findViewById(R.id.game_name)).getText().toString())) {
					cell.performClick();
				}
			}
			choose.findViewById(R.id.layout_title_right).performClick();
			host.await("GAMES 2", 15000);
			SendAppPhone.runUntil(() -> games.getAdapter().getCount() == 2, 15000);
			assertEquals("com.example.chess", ((AppItem) games.getAdapter().getItem(1)).packegName);

			// Leaving: the host's room drops this phone.
			room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
			assertTrue(room.isFinishing());
			host.await("USERS 1", 15000);
		}
	}

	@Test
	public void theHostLeavingIsShownToTheClient() throws Exception {
		try (PeerProcess host = PeerProcess.startHost(HOST, ME, 1001, HOST_NAME)) {
			host.await("READY", 90000);
			ShareAppListActivity room = join();
			host.await("USERS 2", 15000);
			SendAppPhone.runUntil(() -> findText(room.findViewById(R.id.head_viewpager), HOST_NAME), 15000);

			host.send("EXIT");
			host.await("LEFT", 15000);
			SendAppPhone.runUntil(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing(), 15000);
			TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_body);
			assertTrue(message.getText().toString().startsWith("检测到丢失与主机的链接"));
		}
	}

	/**
	 * Finds the host on the send-apps screen and taps it: the room opens as a client.
	 */
	private ShareAppListActivity join() {
		SendAppWelcome welcome = open(Robolectric.buildActivity(SendAppWelcome.class).setup()).get();
		ListView peers = (ListView) welcome.findViewById(R.id.aplist);
		SendAppPhone.runUntil(() -> peers.getAdapter().getCount() > 0, 15000);
		peers.performItemClick(peers.getAdapter().getView(0, null, peers), 0, 0);
		return open(SendAppHostPeer.next(welcome, ShareAppListActivity.class)).get();
	}

	/**
	 * Keeps an opened screen, to close it after the test.
	 */
	private <T extends android.app.Activity> ActivityController<T> open(ActivityController<T> controller) {
		opened.add(controller);
		return controller;
	}

	private static boolean findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (findText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
