package com.solmera.owl.modules.main.outside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.game.GameRankingActivity;
import com.solmera.owl.modules.main.game.SearchAppActivity;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.service.DownloadTestSupport;
import com.solmera.stubs.server.Model.Game;
import com.solmera.stubs.server.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The ranking page (GameRankingActivity hosting RankFragment) against the server stand-in: the
 * special topics' carousel, the rising and overall tabs paged to the end, the category tab with its
 * counts, search and the guide; a category's ranking; a special topic; a row's detail and download
 * button.
 */
public class RankingTest extends ServerTestBase {

	private Application app;
	private ActivityController<GameRankingActivity> controller;
	private GameRankingActivity host;

	@Before
	public void phoneOnWifi() {
		app = RuntimeEnvironment.getApplication();
		DownloadTestSupport.freshProcess();
		DownloadTestSupport.setNetwork(app, true);
	}

	/** Paused, the page stops its carousel's thread. */
	@After
	public void closePage() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/** The page as the square's title button opens it, once its first replies are applied. */
	private RankFragment open() {
		controller = Robolectric.buildActivity(GameRankingActivity.class).setup();
		host = controller.get();
		RankFragment rank = (RankFragment) host.getSupportFragmentManager().findFragmentByTag("outside");
		idleUntil(() -> rank.appList.size() > 0 && rank.topicPager.getAdapter() != null);
		return rank;
	}

	/** The catalog's games, most downloaded first, as the overall ranking lists them. */
	private static List<String> byDownloads() {
		synchronized (state()) {
			List<Game> games = new ArrayList<Game>(state().games.values());
			games.sort((x, y) -> y.downloads - x.downloads);
			List<String> names = new ArrayList<String>();
			for (Game g : games) {
				names.add(g.packageName);
			}
			return names;
		}
	}

	private static List<String> packages(List<AppInfo> apps) {
		List<String> names = new ArrayList<String>();
		for (AppInfo a : apps) {
			names.add(a.packageName);
		}
		return names;
	}

	/** The shown row of a ranked game (the list holds the two headers first). */
	private static View row(ListView list, int position) {
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	@Test
	public void theRankingPage() {
		RankFragment rank = open();
		// rising this week first; the topics that hold games, a dot each; the guide, once
		assertEquals("1", state().lastRequest("app", "rank").str("week"));
		assertEquals(3, rank.topicPager.getAdapter().getCount());
		assertEquals(3, rank.indicatorLayout.getChildCount());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("点这里按分类看排行",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_txt)).getText().toString());
		assertTrue(com.solmera.owl.util.GuidePreferences.getRankCategory(app));

		// the carousel turns by itself after five seconds
		idleUntil(() -> rank.topicPager.getCurrentItem() == 1, 8000);

		// a tap on the overall tab: it switches once (one first page asked for), without week,
		// the most downloaded first
		Request mark = state().lastRequest("app", "rank");
		rank.clickTab(1);
		// (the rising rows may already stand in that order: the overall reply is waited for too)
		idleUntil(() -> rank.rankingList != null && byDownloads().subList(0, 3).equals(packages(rank.appList)));
		List<Request> sent = state().requestsAfter(mark, "app", "rank");
		sent.removeIf(r -> !r.str("page").equals("0"));
		assertEquals(1, sent.size());
		assertEquals("", sent.get(0).str("week"));
		assertEquals("1." + rank.appList.get(0).appLabel,
				((TextView) row(rank.listView, 0).findViewById(R.id.tex_title)).getText().toString());
		// its score, out of 10 in the catalog, on the row's five stars (8.2 shows as 4.1)
		assertEquals(state().games.get(rank.appList.get(0).packageName).score / 2,
				((RatingBar) row(rank.listView, 0).findViewById(R.id.rating)).getRating(), 0.05f);

		// the category tab of the bar floating over the list: one count request, the nine
		// categories with their counts
		mark = state().lastRequest("App", "getRankCountOfCategory");
		rank.listView.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(rank.listView, rank.listView.getWidth() * 5 / 6, 10);
		assertEquals(rank.categoryAdapter, ((HeaderViewListAdapter) rank.listView.getAdapter()).getWrappedAdapter());
		idleUntil(() -> ((RankingCategoryItem) rank.categoryAdapter.getItem(0)).getLeftType() == 1);
		assertEquals(1, state().requestsAfter(mark, "App", "getRankCountOfCategory").size());
		assertEquals(1, ((RankingCategoryItem) rank.categoryAdapter.getItem(0)).getRightType()); // 模拟经营: 星星农场
		assertEquals(0, ((RankingCategoryItem) rank.categoryAdapter.getItem(1)).getLeftType()); // 角色扮演

		// back on the rising tab its rows come back at once, from its cache
		List<String> rising = packages(rank.upList);
		rank.clickTab(0);
		assertEquals(rising, packages(rank.appList));

		host.findViewById(R.id.layout_title_right).performClick();
		assertEquals(SearchAppActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.layout_title_left).performClick();
		assertTrue(host.isFinishing());
	}

	@Test
	public void aListIsPagedToItsEnd() {
		Request before = state().lastRequest("app", "rank");
		RankFragment rank = open();
		// three games a page: a scroll to the last row asks for the next page, until one comes
		// back empty; then the end is told and no more pages are asked for
		idleUntil(() -> {
			drag(rank.listView);
			return "已经到最后一页了。".equals(ShadowToast.getTextOfLatestToast());
		});
		List<String> pages = new ArrayList<String>();
		for (Request r : state().requestsAfter(before, "app", "rank")) {
			pages.add(r.str("page") + "/" + r.str("week"));
		}
		assertEquals(List.of("0/1", "1/1", "2/1"), pages);
		assertEquals(4, rank.appList.size());
		Request last = state().lastRequest("app", "rank");
		drag(rank.listView);
		assertTrue(state().requestsAfter(last, "app", "rank").isEmpty());
	}

	private static void tap(ListView list, int x, int y) {
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** A finger drawn up the list, as far as it goes: the list scrolls down. */
	private static void drag(ListView list) {
		long down = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		int from = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from - i * from / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void aCategoryShowsItsGames() {
		RankFragment rank = open();
		rank.clickTab(2);
		idleUntil(() -> ((RankingCategoryItem) rank.categoryAdapter.getItem(0)).getLeftType() == 1);
		ListView list = rank.listView;
		list.setSelection(list.getHeaderViewsCount() + 3);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		row(list, 3).findViewById(R.id.category_right).performClick(); // 冒险游戏
		Intent opened = shadowOf(host).getNextStartedActivity();
		assertEquals(RankingCategoryActivity.class.getName(), opened.getComponent().getClassName());

		RankingCategoryActivity category = Robolectric.buildActivity(RankingCategoryActivity.class, opened).setup().get();
		idleUntil(() -> category.appList.size() == 1);
		assertEquals("冒险游戏排行榜", ((TextView) category.findViewById(R.id.text_title)).getText().toString());
		assertEquals("冒险游戏", state().lastRequest("app", "rank").str("category"));
		assertEquals("com.owlgames.rocketrun", category.appList.get(0).packageName);

		// pulled down it reloads from the first page; its one page was the last
		Request mark = state().lastRequest("app", "rank");
		category.listView.setRefreshing();
		idleUntil(() -> !category.listView.isRefreshing());
		List<Request> sent = state().requestsAfter(mark, "app", "rank");
		assertEquals(1, sent.size());
		assertEquals("0", sent.get(0).str("page"));
		assertEquals(1, category.appList.size());
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() {
		RankingCategoryActivity category = Robolectric.buildActivity(RankingCategoryActivity.class).setup().get();
		idleUntil(() -> category.appList.size() > 0);
		offline(() -> category.loadPage(2),
				() -> app.getString(R.string.error_try).equals(
						((TextView) category.emptyView.findViewById(R.id.no_friend_tv)).getText().toString()));
		Request mark = state().lastRequest("app", "rank");
		category.loadPage(2);
		idleUntil(() -> !state().requestsAfter(mark, "app", "rank").isEmpty());
		assertEquals("1", state().requestsAfter(mark, "app", "rank").get(0).str("page"));
	}

	@Test
	public void aSpecialTopicShowsItsGamesAndBanners() {
		RankFragment rank = open();
		Intent opened = null;
		for (int i = 0; i < rank.topicPager.getChildCount() && opened == null; i++) {
			rank.topicPager.getChildAt(i).performClick();
			Intent next = shadowOf(host).getNextStartedActivity();
			if (next.getIntExtra("special", 0) == 1) {
				opened = next;
			}
		}
		assertEquals("高分必玩", opened.getStringExtra("categoryNameStr"));

		RankingThemeActivity theme = Robolectric.buildActivity(RankingThemeActivity.class, opened).setup().get();
		idleUntil(() -> theme.adapter.getCount() == 2);
		assertEquals("1", state().lastRequest("App", "getSpecialRank").str("topicid"));
		View header = theme.listView.getRefreshableView().getChildAt(0);
		assertEquals("高分必玩", ((TextView) header.findViewById(R.id.theme_title)).getText().toString());
		assertEquals(View.VISIBLE, header.findViewById(R.id.driver).getVisibility());
		// best first: 拼图猫 (9.1), then 星星农场 (8.6), each with what the topic says and its banner
		View first = theme.listView.getRefreshableView().getChildAt(1);
		assertEquals("拼图猫", ((TextView) first.findViewById(R.id.theme_title_tv)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.theme_tv)).getText().toString().startsWith("评分 9.1"));
		ImageView banner = (ImageView) first.findViewById(R.id.image_content_iv);
		idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 480);
	}

	@Test
	public void aRowOpensTheDetailAndItsButtonDownloads() {
		RankFragment rank = open();
		AppInfo first = rank.appList.get(0);
		View row = row(rank.listView, 0);
		row.performClick();
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(GameDetailAc.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.packageName, detail.getStringExtra("packageName"));

		// the button: downloading at once, the service started once the icon has flown down
		row.findViewById(R.id.layout_start).performClick();
		assertEquals("下载中", ((TextView) row.findViewById(R.id.tex_right)).getText().toString());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(0, service.getIntExtra("action", -1));

		// the download ends: the row offers to install, and a tap opens the installer
		DownloadTestSupport.startService(service);
		idleUntil(() -> "安装".equals(((TextView) row(rank.listView, 0).findViewById(R.id.tex_right)).getText().toString()));
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the service's auto-install
		}
		row(rank.listView, 0).findViewById(R.id.layout_start).performClick();
		Intent installer = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertFalse(installer.getData().getPath().isEmpty());
	}
}
