/*
 * Runs the joining phone against one host process that every test in the class shares:
 * startTheHost launches it once, and hostReady waits, the first time only, for its READY line
 * naming the directory of the host's apks. The tests find the host through the search, get refused
 * with an account the host already has, and join its room. There they download both of its games
 * and compare them with the host's files, install one, share a game back, and leave. The last test
 * drives SendTask directly, first against an address with no listener and then against a socket
 * server that cuts a file short.
 */
package com.solmera.owl.modules.sendapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.DrawableRes;
import com.solmera.owl.ApkCache;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.modules.sendapp.entity.WifiInfoEntity;
import com.solmera.sdk.socket.ByteUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The joining phone and a host on the same Wi-Fi (TwoInstancesBase). One host serves the tests:
 * each leaves its room as it found it.
 */
public class SendAppTwoInstancesTest extends TwoInstancesBase {

	/**
	 * Shared by all tests and closed once in stopTheHost.
	 */
	private static PeerProcess host;
	/**
	 * Set once from the host's READY line and kept for the later tests.
	 */
	private static File hostApks;

	@BeforeClass
	public static void startTheHost() throws Exception {
		host = startHost();
	}

	@AfterClass
	public static void stopTheHost() throws Exception {
		host.close();
	}

	private void hostReady() {
		if (hostApks == null) {
			// The first call may wait up to 90 s, which covers the start of the host's JVM; the
			// line reads "READY <dir>", so the prefix is stripped to leave the directory.
			hostApks = new File(host.await("READY", 90000).substring("READY ".length()));
		}
	}

	@Test
	public void aHostOnTheSameWifiIsFound() {
		SendAppWelcome welcome = openWelcome();
		// The welcome screen is opened before waiting for the host, so its search starts while the
		// host comes up.
		hostReady();
		ListView peers = (ListView) welcome.findViewById(R.id.aplist);
		// Rows come from the replies to the search sent to HOST, so the count rises above zero
		// once the host answers.
		SendAppPhone.runUntil(() -> peers.getAdapter().getCount() > 0, 15000);

		WifiInfoEntity peer = (WifiInfoEntity) peers.getAdapter().getItem(0);
		assertEquals(4, peer.type);
		assertEquals(HOST, peer.ip);
		assertEquals(HOST_NAME, peer.name);
		// A fresh row view is built from the adapter to check that the peer's name is what the
		// list shows.
		View row = peers.getAdapter().getView(0, null, peers);
		assertEquals(HOST_NAME, ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(View.GONE, welcome.findViewById(R.id.sendappwelcome_searchlaytou).getVisibility());
	}

	@Test
	public void anAccountAlreadyInTheRoomIsTurnedAway() {
		// 1001 is the user id the host was started with, so this phone signs in as an account
		// already in the room.
		AppPrefs.setUserId(1001, app);
		ShareAppListActivity room = join(this::hostReady);
		// The room finishing is the sign of the refusal; the toast is read only after it.
		SendAppPhone.runUntil(room::isFinishing, 15000);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(DrawableRes.toast_text);
		assertEquals("你的帐号已在其他手机上加入了这个房间", toast.getText().toString());
	}

	@Test
	public void theRoomExchangesGameListsAndGameFilesWhole() throws Exception {
		ShareAppListActivity room = join(this::hostReady);
		// The host reports two users once this phone is in, before the game list is awaited.
		host.await("USERS 2", 15000);
		ListView games = (ListView) room.findViewById(R.id.shareapplist_list);
		// Two rows are the host's games; the head pager showing HOST_NAME means the host is listed
		// among the room's members.
		SendAppPhone.runUntil(() -> games.getAdapter().getCount() == 2
				&& showsText(room.findViewById(R.id.head_viewpager), HOST_NAME), 20000);

		// Both games fetched at once: each file arrives whole as itself, each game is recorded, the
		// saved data grows by both; the speed is shown while they come. Sizes read in KB.
		TextView speed = (TextView) room.findViewById(R.id.shareapp_speed_tv);
		games.getAdapter().getView(0, null, games).findViewById(R.id.shareappitem_btn_download).performClick();
		games.getAdapter().getView(1, null, games).findViewById(R.id.shareappitem_btn_download).performClick();
		// The host's row order is not fixed, so the row holding SendAppHostPeer.GAME is found here
		// and used for the size check and the install below.
		int row = SendAppHostPeer.GAME.equals(((AppItem) games.getAdapter().getItem(0)).packegName) ? 0 : 1;
		for (int i = 0; i < 2; i++) {
			AppItem item = (AppItem) games.getAdapter().getItem(i);
			assertEquals(HOST, item.ip);
			assertEquals(i == row ? "307.20 KB" : "532.48 KB", item.showPackegSize);
			// The items are awaited in turn while the other download keeps going meanwhile.
			SendAppPhone.runUntil(() -> item.status == 2, 30000);
			// The cached file's key is the package name and the version joined by an underscore,
			// as in com.example.chess_1.
			File apk = new File(ApkCache.getApkFile(item.packegName + "_" + item.version));
			assertArrayEquals(Files.readAllBytes(new File(hostApks, item.packegName + ".apk").toPath()),
					Files.readAllBytes(apk.toPath()));
			assertNotNull(GameInfoDao.getInstance(app).loadAll().get(item.packegName));
		}
		SendAppPhone.runUntil(() -> speed.getText().toString().endsWith("B/s"), 10000);
		// The saved data must equal the two apk sizes added together, within one byte.
		assertEquals(SendAppHostPeer.GAME_SIZE + SendAppHostPeer.GAME2_SIZE, AppPrefs.getSavedData(app), 1f);
		AppItem game = (AppItem) games.getAdapter().getItem(row);
		File apk = new File(ApkCache.getApkFile(game.packegName + "_" + game.version));

		// Install: the file goes to the package installer; once installed the row says so.
		games.getAdapter().getView(row, null, games).findViewById(R.id.shareappitem_btn_download).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The test installs GAME itself and sends the package-added broadcast to the room; the row
		// is then expected to reach status 3.
		SendAppPhone.installGame(app, SendAppHostPeer.GAME, "飞车", 3, 16);
		room.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + SendAppHostPeer.GAME)));
		SendAppPhone.runUntil(() -> game.status == 3, 5000);

		// This phone shares one of its games: the host takes it and pushes it to the room.
		SendAppPhone.installGame(app, "com.example.chess", "象棋", 1, 4096);
		room.findViewById(R.id.layout_title_right).performClick();
		ChooseGameActivity choose = open(SendAppHostPeer.next(room, ChooseGameActivity.class)).get();
		GridView grid = (GridView) choose.findViewById(R.id.my_game_grid);
		// Grid order is not fixed, so every cell is built and the one labelled with the chess
		// game's name is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if ("象棋".equals(((TextView) cell.findViewById(R.id.game_name)).getText().toString())) {
				cell.performClick();
			}
		}
		choose.findViewById(R.id.layout_title_right).performClick();
		// The host's count rises to three: its two games plus the shared one.
		host.await("GAMES 3", 15000);
		SendAppPhone.runUntil(() -> games.getAdapter().getCount() == 3, 15000);
		// The shared game is expected as the third row, after the host's two.
		assertEquals("com.example.chess", ((AppItem) games.getAdapter().getItem(2)).packegName);

		// Leaving: the host's room drops this phone and its game.
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key opens a confirm dialog; the room finishes only once its confirm button is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertTrue(room.isFinishing());
		// After leaving, the host is back to its own user and its two games, which is the room the
		// next test expects.
		host.await("USERS 1", 15000);
		host.await("GAMES 2", 15000);

		// Back on the send-apps screen: the traffic saved by the downloads.
		welcome.pause().resume();
		String saved = ((TextView) welcome.get().findViewById(R.id.tex_saveddata_count)).getText().toString();
		assertTrue(saved, saved.contains("0.80M"));
	}

	@Test
	public void aGameThatDoesNotArriveWholeIsMarkedFailed() throws Exception {
		// An empty adapter and a handler on the main looper are all SendTask is given here; no
		// room is open.
		AppItemAdapter adapter = new AppItemAdapter(app, new ArrayList<AppItem>(), null);
		Handler handler = new Handler(Looper.getMainLooper());
		AppItem gone = new AppItem();
		gone.ip = "127.0.0.9";
		gone.packegName = "com.example.gone";
		// run() is called on the test thread, so it returns only when the task is over and the
		// status can be checked at once.
		new SendTask(adapter, gone, handler).run();
		assertEquals("nobody answers", -1, gone.status);

		// A peer that announces 1000 bytes and sends 10.
		try (ServerSocket peer = new ServerSocket(ShareSocketHelper.sharePort, 1, InetAddress.getByName("127.0.0.9"))) {
			new Thread(() -> {
				try (Socket s = peer.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					// The request is read and discarded: an int, then an int length and that many
					// bytes.
					ByteUtils.readInt(in);
					in.readFully(new byte[ByteUtils.readInt(in)]);
					OutputStream out = s.getOutputStream();
					// The reply: a big-endian short, the two-byte JSON body "{}" after its int
					// length, then an announced length of 1000 with only 10 bytes following before
					// the socket closes.
					out.write(ByteUtil.shortToBigEndianBytes(10));
					out.write(ByteUtils.intToBytes(2));
					out.write("{}".getBytes("UTF-8"));
					out.write(ByteUtils.intToBytes(1000));
					out.write(new byte[10]);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}).start();
			AppItem cut = new AppItem();
			cut.ip = "127.0.0.9";
			cut.packegName = "com.example.cut";
			// packegSize matches the 1000 bytes the peer announces, so the short stream is the
			// only fault.
			cut.packegSize = 1000;
			new SendTask(adapter, cut, handler).run();
			assertEquals(-1, cut.status);
			// The item's version is never set, so its cache key ends in _0; neither the partial
			// file nor a game record may remain.
			assertFalse(new File(ApkCache.getApkFile("com.example.cut_0")).exists());
			assertNull(GameInfoDao.getInstance(app).loadAll().get("com.example.cut"));
		}
	}
}
