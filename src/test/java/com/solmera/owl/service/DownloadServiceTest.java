/*
 * Drives DownloadService through start intents against the server that ServerTestBase provides,
 * reached through state(). Each test builds an intent with DownloadTestSupport.action and starts
 * or re-commands the service. It then idles the looper until the stored AppInfo, the map of
 * running tasks or the server's recorded downloads reach the wanted point. A receiver registered
 * before each test records every state the download broadcasts carry, so the order and the last
 * one can be checked. fileRate throttles the transfer for tests that act mid-download and is reset
 * to 0 after each one.
 */
package com.solmera.owl.service;

import static com.solmera.owl.service.DownloadTestSupport.action;
import static com.solmera.owl.service.DownloadTestSupport.appInfo;
import static com.solmera.owl.service.DownloadTestSupport.startService;
import static com.solmera.owl.service.DownloadTestSupport.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.GsonBuilder;
import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.dialog.ConfirmDialog;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.IndexPage;
import com.solmera.owl.entity.StringJson;
import com.solmera.owl.json.AppInfoBasicSerializer;
import com.solmera.owl.json.StringJsonDeserializer;
import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Game downloads through DownloadService against the server stand-in: a whole apk, a download
 * paused and resumed with a Range from the length on disk, downloaded again, all paused, cancelled,
 * a patch turned into the new apk by the download stand-in (bspatch), and ConfirmDialog on mobile
 * data.
 */
public class DownloadServiceTest extends ServerTestBase {

	private Application app;
	/** The download broadcasts the app's screens got: the game's state each time. */
	private final List<Integer> states = new ArrayList<Integer>();

	@Before
	public void phoneOnWifi() {
		app = RuntimeEnvironment.getApplication();
		DownloadTestSupport.freshProcess();
		DownloadTestSupport.setNetwork(app, true);
		// Rate 0 leaves the file transfer unthrottled; tests that must stop a download midway set
		// their own rate.
		state().fileRate = 0;
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the state of the AppInfo under AppInfo.KEY_THIS is kept, in the order the
				// broadcasts arrive.
				states.add(((AppInfo) intent.getParcelableExtra(AppInfo.KEY_THIS)).state);
			}
		}, new IntentFilter("com.solmera.owl.broadcase.download"));
	}

	@After
	public void fullSpeed() {
		// fileRate belongs to server state shared across tests, so a throttled test must not leave
		// it set.
		state().fileRate = 0;
	}

	private static String apkPath(Game g, int versionCode) {
		// For distribution d, package p and version 7 the path is /owlApps/Android/d/p/p_7.apk,
		// the key of that apk's bytes in state().files.
		return "/owlApps/Android/" + g.distribution + "/" + g.packageName + "/" + g.packageName + "_" + versionCode + ".apk";
	}

	private static File downloaded(Game g, int versionCode) throws Exception {
		// The cache key is the package name and the version joined by an underscore, as the app
		// itself names cached apks.
		return new File(ApkCache.getApkFile(g.packageName + "_" + versionCode));
	}

	private static DownloadTask running(String packageName) {
		// Returns null once a task has ended, paused or been cancelled, which the tests wait on.
		return DownloadService.downloadTasks.get(packageName);
	}

	@Test
	public void aDownloadRunsToTheEndAndTheFileMatches() throws Exception {
		Game g = state().game("com.owlgames.rocketrun");
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(g)));
		// Only the stored state is polled; the service stopping itself is checked afterwards.
		idleUntil(() -> stored(app, g.packageName).state == 5);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		assertArrayEquals(state().files.get(apkPath(g, g.versionCode)), Files.readAllBytes(downloaded(g, g.versionCode).toPath()));
		// State 2 must have been broadcast at some point during the transfer, and 5 must be the
		// last state broadcast.
		assertTrue(states.contains(2));
		assertEquals(Integer.valueOf(5), states.get(states.size() - 1));
		assertNull(running(g.packageName));
		// the server was told of the download, and the installer opened with the file (auto-install)
		assertEquals(g.packageName, state().lastRequest("moreLogic", "download").str("packageName"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(downloaded(g, g.versionCode).getPath(), installer.getData().getPath());
	}

	@Test
	public void aPausedDownloadResumesFromItsLength() throws Exception {
		Game g = state().game("com.owlgames.rocketrun");
		byte[] apk = state().files.get(apkPath(g, g.versionCode));
		// A nonzero rate slows the transfer so the pause lands partway; the wait for 8 KB makes
		// sure part of the file is already on disk.
		state().fileRate = 16 * 1024;
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(g)));
		idleUntil(() -> running(g.packageName) != null && running(g.packageName).appInfo.range >= 8 * 1024);
		// Start id 2 follows the service's first start; each further command in a test takes the
		// next id.
		service.withIntent(action(app, 1, appInfo(g))).startCommand(0, 2);
		idleUntil(() -> running(g.packageName) == null);

		AppInfo paused = stored(app, g.packageName);
		long length = downloaded(g, g.versionCode).length();
		// A paused game is stored in state 1 with its range equal to the bytes on disk, which must
		// be more than none and less than the whole apk.
		assertEquals(1, paused.state);
		assertEquals(length, paused.range);
		assertTrue(length > 0 && length < apk.length);

		state().fileRate = 0;
		service.withIntent(action(app, 0, appInfo(g))).startCommand(0, 3);
		// The resumed download runs at full speed, and the finished file must still match the
		// server's apk byte for byte.
		idleUntil(() -> stored(app, g.packageName).state == 5);
		assertArrayEquals(apk, Files.readAllBytes(downloaded(g, g.versionCode).toPath()));
		boolean resumedAtLength = false;
		// The downloads list is read under the state's lock, since server threads add to it.
		synchronized (state()) {
			for (Download d : state().downloads) {
				// The resume counts only if the server recorded a request for this game starting
				// at exactly the paused length.
				resumedAtLength |= d.packageName.equals(g.packageName) && d.rangeStart == length;
			}
		}
		assertTrue(resumedAtLength);
	}

	@Test
	public void aRedownloadStartsAgainFromTheStart() throws Exception {
		Game g = state().game("com.owlgames.rocketrun");
		byte[] apk = state().files.get(apkPath(g, g.versionCode));
		state().fileRate = 16 * 1024;
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(g)));
		idleUntil(() -> running(g.packageName) != null && running(g.packageName).appInfo.range >= 8 * 1024);
		// Counted before the redownload command, so exactly one new fetch from byte 0 is expected
		// afterwards.
		int fromStart = fetchesFromStart(g);
		service.withIntent(action(app, 3, appInfo(g))).startCommand(0, 2);
		// The rate is lifted only after the command is sent, so the first transfer cannot finish
		// before it.
		state().fileRate = 0;
		idleUntil(() -> stored(app, g.packageName).state == 5);

		assertArrayEquals(apk, Files.readAllBytes(downloaded(g, g.versionCode).toPath()));
		assertEquals(fromStart + 1, fetchesFromStart(g));
	}

	private int fetchesFromStart(Game g) {
		int n = 0;
		synchronized (state()) {
			for (Download d : state().downloads) {
				// Only records with userId -1 and rangeStart 0 count as fetches from the start.
				n += d.packageName.equals(g.packageName) && d.userId == -1 && d.rangeStart == 0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void pauseAllPausesEveryDownload() {
		Game rocket = state().game("com.owlgames.rocketrun");
		Game cat = state().game("com.owlgames.puzzlecat");
		state().fileRate = 8 * 1024;
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(rocket)));
		// Both games are started on the same service, so two tasks run side by side.
		service.withIntent(action(app, 0, appInfo(cat))).startCommand(0, 2);
		idleUntil(() -> running(rocket.packageName) != null && running(rocket.packageName).appInfo.range > 0
				&& running(cat.packageName) != null && running(cat.packageName).appInfo.range > 0);
		// NetChangeBroadcast on mobile data with Wi-Fi only set
		service.withIntent(new Intent(app, DownloadService.class).putExtra("action", 2)).startCommand(0, 3);
		idleUntil(() -> DownloadService.downloadTasks.isEmpty());

		// Both games end in state 1, the same state a single pause leaves.
		assertEquals(1, stored(app, rocket.packageName).state);
		assertEquals(1, stored(app, cat.packageName).state);
	}

	@Test
	public void aCancelledDownloadDropsItsFile() throws Exception {
		Game g = state().game("com.owlgames.puzzlecat");
		state().fileRate = 8 * 1024;
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(g)));
		idleUntil(() -> running(g.packageName) != null && running(g.packageName).appInfo.range > 0);
		// The cancel is sent while some bytes are on disk, so the deletion of a real partial file
		// is what gets tested.
		service.withIntent(action(app, 4, appInfo(g))).startCommand(0, 2);
		idleUntil(() -> running(g.packageName) == null);

		assertFalse(downloaded(g, g.versionCode).exists());
		AppInfo reset = stored(app, g.packageName);
		// Cancelling resets the stored game to state 0 and range 0, and 0 is also the last state
		// broadcast.
		assertEquals(0, reset.state);
		assertEquals(0, reset.range);
		assertEquals(Integer.valueOf(0), states.get(states.size() - 1));
	}

	@Test
	public void anUpdateWithAPatchYieldsTheNewApk() throws Exception {
		Game g = state().game("com.owlgames.tankwar");
		// the phone holds version 20, installed from its apk
		DownloadTestSupport.install(app, g, 20, "3.0", state().files.get(apkPath(g, 20)));
		GameInfoDao.getInstance(app).registerInstalledApp(g.packageName, app);

		// the index check (NetChangeBroadcast's) sends the games held; the server offers the patch
		boolean[] saved = { false };
		HttpRequest index = new HttpRequest(ApiUrls.getInstance().indexPage);
		index.addParam("list", new GsonBuilder().registerTypeAdapter(AppInfo.class, new AppInfoBasicSerializer()).create()
				.toJson(GameInfoDao.getInstance(app).getOwnerGames()));
		index.setResponseHandler(new JsonCallback<IndexPage>() {
			@Override
			public void callback(IndexPage page) {
				GameInfoDao.getInstance(app).saveIndexPage(page);
				saved[0] = true;
			}
		}.setGson(new GsonBuilder().registerTypeAdapter(StringJson.class, new StringJsonDeserializer()).create())
				.setBackType(IndexPage.class));
		index.start(app);
		idleUntil(() -> saved[0]);
		AppInfo update = stored(app, g.packageName);
		// The saved index page must leave this game in state 4 with uptype 1 before the download
		// starts.
		assertEquals(4, update.state);
		assertEquals(1, update.uptype);

		// The stored AppInfo itself is sent, so the download carries the update's details rather
		// than those of a fresh appInfo(g).
		startService(action(app, 0, update));
		idleUntil(() -> stored(app, g.packageName).state == 5);
		// The result must match the server's full apk for the game's current version byte for
		// byte.
		assertArrayEquals(state().files.get(apkPath(g, g.versionCode)), Files.readAllBytes(downloaded(g, g.versionCode).toPath()));
	}

	@Test
	public void onMobileDataConfirmDialogAsksFirst() throws Exception {
		DownloadTestSupport.setNetwork(app, false);
		Game g = state().game("com.owlgames.starfarm");
		ServiceController<DownloadService> service = startService(action(app, 0, appInfo(g)));
		// On mobile data the service opens ConfirmDialog instead of starting a task.
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals(ConfirmDialog.class.getName(), ask.getComponent().getClassName());
		assertNull(running(g.packageName));

		// cancel: the game stays as it was
		Robolectric.buildActivity(ConfirmDialog.class, ask).setup().get().findViewById(R.id.cancel_btn).performClick();
		// The cancel button starts the service again; Robolectric only records started services,
		// so that intent is fed to the running controller by hand.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		idle();
		assertNull(running(g.packageName));
		assertEquals(Integer.valueOf(0), states.get(states.size() - 1));

		// confirm: it downloads on mobile data
		service.withIntent(action(app, 0, appInfo(g))).startCommand(0, 3);
		ask = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(ConfirmDialog.class, ask).setup().get().findViewById(R.id.confirm_btn).performClick();
		Intent confirmed = shadowOf(app).getNextStartedService();
		// Confirming adds is_always_download=true, which lets the next command go ahead on mobile
		// data.
		assertTrue(confirmed.getBooleanExtra("is_always_download", false));
		service.withIntent(confirmed).startCommand(0, 4);
		// The stored AppInfo is checked for null first, as it may not exist yet when polling
		// starts.
		idleUntil(() -> stored(app, g.packageName) != null && stored(app, g.packageName).state == 5);
	}
}
