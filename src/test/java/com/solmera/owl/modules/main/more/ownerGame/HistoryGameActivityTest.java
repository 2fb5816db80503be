/*
 * Checks the history screen against the test server: the signed-in account is given one owned
 * game, installed 40 days back, and one download record stamped now, and the owned game is also
 * installed on the phone. The activity must list both games, the downloaded one first, with
 * download and open buttons. Tapping the first row's button turns it to downloading and queues a
 * service intent marked as coming from history. Running that service until the game is stored in
 * state 5 turns the button to install.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import static com.solmera.owl.service.DownloadTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadTestSupport;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Model.OwnedApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The games I had (HistoryGameActivity): the server's history of the user, newest first, each
 * row's download button following the game's state through a download.
 */
public class HistoryGameActivityTest extends ServerTestBase {

	private Application app;

	@Before
	public void phone() {
		// Every test starts from a fresh download process with the network reported as up, so the
		// activity's requests are sent.
		app = RuntimeEnvironment.getApplication();
		DownloadTestSupport.freshProcess();
		DownloadTestSupport.setNetwork(app, true);
	}

	private static String right(View row) {
		return ((TextView) row.findViewById(R.id.tex_right)).getText().toString();
	}

	@Test
	public void theGamesIHadShowWithTheirDownloadButtons() throws Exception {
		Account me = DownloadTestSupport.signIn(app, state(), "13900001603");
		Game rocket = state().game("com.owlgames.rocketrun");
		Game farm = state().game("com.owlgames.starfarm");
		// The server's account and download lists are changed only while holding its lock, the
		// same lock that readers in these tests take.
		synchronized (state()) {
			OwnedApp had = new OwnedApp();
			had.packageName = farm.packageName;
			// 40 days is 40 × 86400 = 3,456,000 seconds before now, so this ownership is older
			// than the download stamped with now().
			had.installedAt = state().nowSeconds() - 40 * 86400;
			me.apps.put(had.packageName, had);
			Download d = new Download();
			d.userId = me.id;
			d.packageName = rocket.packageName;
			d.versionCode = rocket.versionCode;
			d.time = state().now();
			state().downloads.add(d);
		}
		// Installing and registering starfarm puts it in the local database as installed, which is
		// why its row offers open rather than download.
		DownloadTestSupport.install(app, farm, farm.versionCode, farm.versionName, new byte[16]);
		GameInfoDao.getInstance(app).registerInstalledApp(farm.packageName, app);

		HistoryGameActivity activity = Robolectric.buildActivity(HistoryGameActivity.class).setup().get();
		// The history arrives asynchronously, so the test waits until both entries are loaded
		// before it builds any rows.
		idleUntil(() -> activity.games.size() == 2);
		assertNotNull(activity.emptyView.getParent());
		ListView list = activity.listView.getRefreshableView();
		View first = activity.adapter.getView(0, null, list);
		// Newest first: rocketrun's download is stamped now, which beats starfarm's 40-day-old
		// ownership, so rocketrun takes position 0 with the "1." prefix.
		assertEquals("1.火箭快跑", ((TextView) first.findViewById(R.id.tex_title)).getText().toString());
		assertEquals(app.getString(R.string.download), right(first));
		assertEquals(app.getString(R.string.open), right(activity.adapter.getView(1, null, list)));

		first.findViewById(R.id.layout_start).performClick();
		assertEquals(app.getString(R.string.downloading), right(first));
		// getNextStartedService pops the queued intent, so it is read exactly once, here.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppInfo.FROM_HISTORY, ((AppInfo) start.getParcelableExtra("appinfo")).downloadFrom);
		DownloadTestSupport.startService(start);
		// The test waits until the service has stored rocketrun in state 5. The row built next
		// shows install for that state.
		idleUntil(() -> stored(app, rocket.packageName).state == 5);
		assertEquals(app.getString(R.string.install), right(activity.adapter.getView(0, null, list)));
	}
}
