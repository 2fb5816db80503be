/*
 * Opens MainActivity for a signed-in 小明 and drives GameFragment, whose sections live in parallel
 * arrays indexed 0 to 2. gameLists holds each section's games, pagers holds the pages that show
 * them and moreTexts holds the expand labels. openTab waits until sections 1 and 2 are loaded from
 * the server, and cell reaches one icon on a section's first page. Tests then tap icons, switch
 * the click mode stored in AppPrefs and use delete mode, whose static shaking state must be reset.
 */
package com.solmera.owl.modules.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The games tab: my games, friends' games and friends' new installs from the server, the
 * friends-playing list, a section expanded and collapsed, the cloud count; a tap on a game per the
 * click mode; delete mode on my games.
 */
public class GameTabTest extends ServerTestBase {

	/**
	 * The fragment is found by its tag, game. Two entries each in sections 1 and 2 mean both
	 * server answers are in.
	 */
	private GameFragment openTab() {
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GameFragment games = (GameFragment) main.getSupportFragmentManager().findFragmentByTag("game");
		assertNotNull(games);
		idleUntil(() -> games.gameLists[2].size() == 2 && games.gameLists[1].size() == 2);
		return games;
	}

	private static View cell(GameFragment games, int section, int index) {
		// Only a section's first page is used; it holds up to four cells, picked by index 0 to 3.
		View page = games.pagers[section].getChildAt(0);
		int[] items = { R.id.item_one, R.id.item_two, R.id.item_three, R.id.item_four };
		return page.findViewById(items[index]).findViewById(R.id.image_background);
	}

	@Test
	public void sectionsFromTheServerThenExpandCollapseAndTheCloudCount() {
		// no frames until the list is read: it knows its rows from the adapter, not from a layout
		ShadowChoreographer.setPaused(true);
		GameFragment games = openTab();
		// 小明 has 星星农场 and 坦克大战; 小红 and 阿强 installed 拼图猫 and 火箭快跑 this week
		assertEquals(3, games.gameLists[0].size());
		assertEquals("com.owlgames.puzzlecat", games.gameLists[1].get(0).packageName);
		ListView playing = ((PullToRefreshListView) games.rootView.findViewById(R.id.list_game_req))
				.getRefreshableView();
		// Counts data rows only, subtracting header and footer views from getCount.
		assertEquals(3, playing.getCount() - playing.getHeaderViewsCount() - playing.getFooterViewsCount());
		// Frames resume only after the counts are read.
		ShadowChoreographer.setPaused(false);

		games.rootView.findViewById(R.id.game_friendgame_more).performClick();
		// Expanded, section 0 reports index 0 and the label 收起; a second tap collapses it to -1
		// and 展开.
		assertEquals(0, games.getExpandedIndex());
		assertEquals("收起", games.moreTexts[0].getText().toString());
		games.rootView.findViewById(R.id.game_friendgame_more).performClick();
		assertEquals(-1, games.getExpandedIndex());
		assertEquals("展开", games.moreTexts[0].getText().toString());

		games.rootView.findViewById(R.id.game_cloud_iv).performClick();
		assertTrue(games.cloudPopup.isShowing());
		assertEquals("2个游戏，已在云端记录",
				((TextView) games.cloudPopup.getContentView().findViewById(R.id.tex_cloud)).getText().toString());
	}

	@Test
	public void aTapOpensTheDetailOrDownloadsPerTheClickMode() {
		GameFragment games = openTab();
		idle();
		// Section 1, cell 0 is 拼图猫, the first of the friends' new installs; in the default mode a
		// tap opens its detail.
		cell(games, 1, 0).performClick();
		Intent detail = shadowOf(games.getActivity()).getNextStartedActivity();
		assertEquals(GameDetailAc.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.owlgames.puzzlecat", detail.getStringExtra("packageName"));

		// a long press on the title switches to the quick mode: a game not installed downloads
		new ModeToggleListener(games).onLongClick(null);
		// Type 0 is the mode the long press switches to.
		assertEquals(0, AppPrefs.getGameFragmentType(games.getActivity()));
		cell(games, 1, 1).performClick();
		// Idling a second of looper time runs delayed work before the started service is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent download = shadowOf(games.getActivity()).getNextStartedService();
		assertEquals(0, download.getIntExtra("action", -1));
		assertEquals("com.owlgames.rocketrun", ((AppInfo) download.getParcelableExtra("appinfo")).packageName);
		// Cells in section 1 tag the download with FROM_INDEX_FRIEND_NEW.
		assertEquals(AppInfo.FROM_INDEX_FRIEND_NEW, ((AppInfo) download.getParcelableExtra("appinfo")).downloadFrom);
	}

	@Test
	public void deleteModeRemovesAGameThatIsNotOnThePhone() {
		GameFragment games = openTab();
		idle();
		// the icons shake until the mode ends: frames only when the test asks, so idling ends
		ShadowChoreographer.setPaused(true);
		assertTrue(cell(games, 2, 0).performLongClick());
		assertTrue(ShakeAnimator.shaking);
		// The package is read before the click because removal shifts the list.
		String removed = games.gameLists[2].get(0).packageName;
		cell(games, 2, 0).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getWindow().getDecorView().findViewById(R.id.confirm_btn).performClick();
		// Waits for the server to drop the app, then checks that both the section list and the
		// local GameInfoDao lost it.
		idleUntil(() -> !state().accountByPhone("13800000001").apps.containsKey(removed));
		assertEquals(1, games.gameLists[2].size());
		assertNull(GameInfoDao.getInstance(games.getActivity()).loadAll().get(removed));
		// ShakeAnimator's shaking flag is static, so it is reset and frames are unpaused to keep
		// this state out of later tests.
		ShakeAnimator.setShaking(false, games.getActivity());
		ShadowChoreographer.setPaused(false);
	}
}
