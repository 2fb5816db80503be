/*
 * Checks the my-games screen, OwnerGameActivity, built from what GameInfoDao holds, so each test
 * seeds the DAO (downloads in some state, installed games, the server's versions) before calling
 * setup(). The activity's items list holds header items followed by DownloadingItem, UpdateItem
 * and DownloadedItem rows, and row() renders one through the adapter so its texts can be read.
 * Taps are checked through the service and activity intents Robolectric records. Installing or
 * removing a game is played by changing the shadow package manager and calling
 * KeepWatchAppBroadcase.onReceive directly, then checking the lists, the apk file, the DAO and the
 * account's apps in the server state.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import static android.os.Looper.getMainLooper;
import static com.solmera.owl.service.DownloadTestSupport.appInfo;
import static com.solmera.owl.service.DownloadTestSupport.install;
import static com.solmera.owl.service.DownloadTestSupport.stored;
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
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;
import com.solmera.owl.broadcast.KeepWatchAppBroadcase;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadedItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.DownloadingItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.UpdateItem;
import com.solmera.owl.service.DownloadTestSupport;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Game;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My games (OwnerGameActivity): the downloading, updatable and installed games from the database
 * under the free-space header, the rows following the download broadcasts, and what each row's
 * buttons do: start, install, open, uninstall, update all, ignore an update; and a game installed
 * or removed (KeepWatchAppBroadcase) moving in the lists, its apk deleted, the server told.
 */
public class OwnerGameActivityTest extends ServerTestBase {

	/**
	 * Both are set anew in phone() before each test; dao is the GameInfoDao instance for this
	 * application.
	 */
	private Application app;
	private GameInfoDao dao;

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		DownloadTestSupport.freshProcess();
		dao = GameInfoDao.getInstance(app);
	}

	private Game game(String name) {
		return state().game("com.owlgames." + name);
	}

	/**
	 * Reads the apk bytes the server state holds at
	 * /owlApps/Android/<distribution>/<package>/<package>_<versionCode>.apk.
	 */
	private byte[] apk(Game g, int versionCode) {
		return state().files.get("/owlApps/Android/" + g.distribution + "/" + g.packageName + "/" + g.packageName + "_"
				+ versionCode + ".apk");
	}

	/** Installs the game at versionCode, as KeepWatchAppBroadcase records an installed game. */
	private void installed(Game g, int versionCode) throws Exception {
		// The package is recorded at versionCode with name "v" + versionCode but always gets the
		// bytes of the server's current version, so only the recorded version differs;
		// registerInstalledApp then records it in the DAO.
		install(app, g, versionCode, "v" + versionCode, apk(g, g.versionCode));
		dao.registerInstalledApp(g.packageName, app);
	}

	/** A game the download service has stored in the given state. */
	private AppInfo downloading(Game g, int state, int progress) {
		AppInfo info = appInfo(g);
		info.state = state;
		info.progress = progress;
		// range and currentLength give what has been fetched and size the total; the row shows
		// them as "20.0KB/64.2KB".
		info.range = 20480;
		info.currentLength = "20.0KB";
		info.size = "64.2KB";
		dao.insert(info);
		return info;
	}

	/** The index check: the server's versions of the games held. */
	private void serverHas(Game... games) {
		List<AppInfo> my = new ArrayList<AppInfo>();
		for (Game g : games) {
			my.add(appInfo(g));
		}
		// Gives the DAO the server's AppInfo for each game; an installed game recorded at an older
		// version then shows as an update.
		dao.syncOwnedGames(my);
	}

	/**
	 * Builds a new view for the position with no convertView, so it shows the item as it stands at
	 * the time of the call.
	 */
	private static View row(OwnerGameActivity activity, int position) {
		return activity.adapter.getView(position, null, activity.listView);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsDownloadingUpdatableAndInstalledGamesAndFollowsTheDownloads() throws Exception {
		downloading(game("rocketrun"), 1, 30);
		installed(game("tankwar"), 20);
		installed(game("starfarm"), 12);
		serverHas(game("tankwar"), game("starfarm"));

		OwnerGameActivity activity = Robolectric.buildActivity(OwnerGameActivity.class).setup().get();
		List<ChatItem> items = activity.items;
		// Seven items: 0 free-space header, 1 downloading subhead, 2 rocketrun, 3 updates header,
		// 4 tankwar (installed at 20, older than the server's), 5 installed header, 6 starfarm
		// (installed at 12, not offered an update).
		assertEquals(7, items.size());
		assertTrue(items.get(2) instanceof DownloadingItem);
		assertTrue(items.get(4) instanceof UpdateItem);
		assertTrue(items.get(6) instanceof DownloadedItem);
		assertTrue(text(row(activity, 0), R.id.tex_sdcard_size).startsWith("SD卡剩余空间"));
		assertEquals(app.getString(R.string.downloading), text(row(activity, 1), R.id.txt_subhead));
		View paused = row(activity, 2);
		assertEquals("火箭快跑", text(paused, R.id.tex_title));
		assertEquals("20.0KB/64.2KB", text(paused, R.id.tex_state));
		assertEquals(app.getString(R.string.start), text(paused, R.id.tex_right));
		assertEquals(app.getString(R.string.update), text(row(activity, 4), R.id.tex_right));
		assertEquals(app.getString(R.string.open), text(row(activity, 6), R.id.tex_right));

		// the service's progress broadcast redraws the row (at most every 100 ms)
		AppInfo progress = appInfo(game("rocketrun"));
		progress.state = 2;
		progress.progress = 60;
		progress.currentLength = "38.5KB";
		progress.speed = "12.0KB/S";
		app.sendBroadcast(new Intent("com.solmera.owl.broadcase.download").putExtra("appinfo", progress)
				.putExtra("download_type_change", 0));
		// The row redraw on a progress broadcast is spaced out, so 200 ms of looper time lets it
		// happen; the state text then joins length and speed with four spaces.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		View running = row(activity, 2);
		assertEquals(app.getString(R.string.pause), text(running, R.id.tex_right));
		assertEquals("38.5KB/64.2KB    12.0KB/S", text(running, R.id.tex_state));
		assertEquals(60, ((ProgressBar) running.findViewById(R.id.progress)).getProgress());
	}

	@Test
	public void theRowsStartInstallOpenAndUninstall() throws Exception {
		Game rocket = game("rocketrun");
		Game cat = game("puzzlecat");
		Game farm = game("starfarm");
		downloading(rocket, 1, 30);
		AppInfo done = downloading(cat, 5, 100);
		// An empty file at the game's local path is what the install intent below must point to.
		File apk = new File(done.getAppLocalPath());
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		installed(farm, 12);
		List<String> updated = new ArrayList<String>();
		// Collects the packageName extra of each update_ui broadcast; opening the installed game
		// must send exactly one, for that game.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updated.add(intent.getStringExtra("packageName"));
			}
		}, new IntentFilter("com.solmera.owl.broadcase.update_ui"));

		OwnerGameActivity activity = Robolectric.buildActivity(OwnerGameActivity.class).setup().get();
		// downloading: 2 paused rocketrun, 3 downloaded puzzlecat; installed: 5 starfarm
		View rocketRow = row(activity, 2);
		rocketRow.findViewById(R.id.layout_start).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(0, start.getIntExtra("action", -1));
		assertEquals(rocket.packageName, ((AppInfo) start.getParcelableExtra("appinfo")).packageName);
		assertEquals(app.getString(R.string.pause), text(rocketRow, R.id.tex_right));
		// the service has it running: the same button pauses it
		dao.loadAll().get(rocket.packageName).state = 2;
		rocketRow.findViewById(R.id.layout_start).performClick();
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("action", -1));
		assertEquals(app.getString(R.string.start), text(rocketRow, R.id.tex_right));

		row(activity, 3).findViewById(R.id.layout_start).performClick();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(apk.getPath(), installer.getData().getPath());

		View farmRow = row(activity, 5);
		farmRow.findViewById(R.id.layout_start).performClick();
		assertEquals(farm.packageName + ".MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		idle();
		assertEquals(Arrays.asList(farm.packageName), updated);
		// Opening the game also clears isNewInstall in its stored record.
		assertEquals(0, stored(app, farm.packageName).isNewInstall);

		farmRow.findViewById(R.id.layout_delete).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + farm.packageName, uninstall.getDataString());
	}

	@Test
	public void anIgnoredUpdateCountsAsInstalledAndUpdateAllDownloadsTheRest() throws Exception {
		Game tank = game("tankwar");
		Game farm = game("starfarm");
		installed(tank, 20);
		installed(farm, 11);
		serverHas(tank, farm);

		OwnerGameActivity activity = Robolectric.buildActivity(OwnerGameActivity.class).setup().get();
		// 1 updates header, 2 and 3 the two updates
		int farmRow = ((UpdateItem) activity.items.get(2)).getAppInfo().packageName.equals(farm.packageName) ? 2 : 3;
		View ignore = row(activity, farmRow);
		// layout_redownload ignores the update; the row's animation is stepped one second past its
		// start to finish it, before the state and list are checked.
		ignore.findViewById(R.id.layout_redownload).performClick();
		Transformation t = new Transformation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		ignore.getAnimation().getTransformation(now, t);
		ignore.getAnimation().getTransformation(now + 1000, t);
		assertEquals(6, stored(app, farm.packageName).state);
		// Items go from four to five: the free-space header, the updates header and tankwar's row
		// stay, and an installed header plus starfarm's DownloadedItem are added.
		assertEquals(5, activity.items.size());
		assertTrue(activity.items.get(4) instanceof DownloadedItem);

		// Row 1 is the updates header; its update_btn starts a download (action 0) for the
		// remaining update, tankwar, which moves into the downloading section at item 2.
		row(activity, 1).findViewById(R.id.update_btn).performClick();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(0, update.getIntExtra("action", -1));
		assertEquals(tank.packageName, ((AppInfo) update.getParcelableExtra("appinfo")).packageName);
		assertTrue(activity.items.get(2) instanceof DownloadingItem);
		assertEquals(tank.packageName, ((DownloadingItem) activity.items.get(2)).getAppInfo().packageName);
	}

	@Test
	public void aGameInstalledOrRemovedMovesInTheListsAndTheServerKnows() throws Exception {
		// Signed in so the server state's account records which apps it has.
		Account me = DownloadTestSupport.signIn(app, state(), "13900001602");
		Game rocket = game("rocketrun");
		File apk = new File(downloading(rocket, 5, 100).getAppLocalPath());
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		OwnerGameActivity activity = Robolectric.buildActivity(OwnerGameActivity.class).setup().get();
		assertTrue(activity.items.get(2) instanceof DownloadingItem);

		// the package installer installed the downloaded apk
		install(app, rocket, rocket.versionCode, rocket.versionName, apk(rocket, rocket.versionCode));
		// The receiver is called directly with a package-added intent; it must delete the apk,
		// store state 6, leave three items (header, installed header, the game) and add the app to
		// the account, which idleUntil waits for.
		new KeepWatchAppBroadcase().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + rocket.packageName)));
		idleUntil(() -> has(me, rocket));
		assertFalse(apk.exists());
		assertEquals(6, stored(app, rocket.packageName).state);
		assertEquals(3, activity.items.size());
		assertTrue(activity.items.get(2) instanceof DownloadedItem);

		// and removed it
		shadowOf(app.getPackageManager()).deletePackage(rocket.packageName);
		// After a package-removed intent the DAO keeps no record, the account drops the app, and
		// only the free-space header is left.
		new KeepWatchAppBroadcase().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + rocket.packageName)));
		idleUntil(() -> !has(me, rocket));
		assertNull(stored(app, rocket.packageName));
		assertEquals(1, activity.items.size());
	}

	/**
	 * Reads the account's apps under the state's lock, like the other readers of state().
	 */
	private boolean has(Account a, Game g) {
		synchronized (state()) {
			return a.apps.containsKey(g.packageName);
		}
	}
}
