/*
 * Drives the first search result's download button through one download. The activity runs its
 * search, and the test clicks row 0's button. It then runs the icon's flight animation to its end,
 * which starts the download service. It passes the started intent to the download service by hand
 * and waits until the stored record reaches state 5, when the row's label reads install.
 */
package com.solmera.owl.modules.main.game;

import static com.solmera.owl.service.DownloadTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A search result's download button (outside.AppListAdapter) through a download: download, then
 * downloading while the icon flies to the tabs, then install once DownloadService has finished.
 */
public class SearchResultDownloadTest extends ServerTestBase {

	private Application app;

	/**
	 * Runs before each test: download state is reset so no record from another test carries over,
	 * and the network is reported connected.
	 */
	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		DownloadTestSupport.freshProcess();
		DownloadTestSupport.setNetwork(app, true);
	}

	/**
	 * The row's right-hand label is the text that follows the download, compared against string
	 * resources rather than literals.
	 */
	private static String right(View row) {
		return ((TextView) row.findViewById(R.id.tex_right)).getText().toString();
	}

	@Test
	public void theDownloadButtonFollowsTheDownload() {
		SearchAppResultActivity result = Robolectric.buildActivity(SearchAppResultActivity.class,
				new Intent(app, SearchAppResultActivity.class).putExtra("searchText", "猫")).setup().get();
		// The search is asynchronous; building row 0 before appList has an entry would ask the
		// adapter for a row that does not exist.
		idleUntil(() -> !result.appList.isEmpty());
		View row = result.adapter.getView(0, null, result.resultList);
		assertEquals(app.getString(R.string.download), right(row));

		row.findViewById(R.id.layout_start).performClick();
		assertEquals(app.getString(R.string.downloading), right(row));
		// the icon's flight ends, then the download starts
		Animation flight = result.findViewById(R.id.single_animation).getAnimation();
		// The first getTransformation fixes the flight's start at now; the second, a second later,
		// lies past its end, so the animation finishes and whatever listens for its end runs.
		long now = AnimationUtils.currentAnimationTimeMillis();
		flight.getTransformation(now, new Transformation());
		flight.getTransformation(now + 1000, new Transformation());
		idle();
		// The shadow only records started services; the intent is handed to DownloadService
		// explicitly two lines down.
		Intent start = shadowOf(app).getNextStartedService();
		AppInfo game = start.getParcelableExtra("appinfo");
		assertEquals(AppInfo.FROM_SEARCH, game.downloadFrom);

		DownloadTestSupport.startService(start);
		// No record exists until the service stores one, so the null check must come before
		// reading its state.
		idleUntil(() -> stored(app, game.packageName) != null && stored(app, game.packageName).state == 5);
		// A fresh getView is needed because the row built earlier is not rebound when the
		// download's state changes.
		assertEquals(app.getString(R.string.install), right(result.adapter.getView(0, null, result.resultList)));
	}
}
