/*
 * Drives the game detail screen, GameDetailAc, and the screens it opens, under Robolectric against
 * the server state that ServerTestBase exposes through state(), checking both the views and what
 * the server recorded. Most tests sign an account in with GameTestSupport, open the detail through
 * openDetail, and wait with idleUntil until the asynchronous replies have filled the activity's
 * fields. Child screens are not run by the framework: a test reads the intent the detail started,
 * builds that activity itself and, where a result is expected, hands the result intent back with
 * receiveResult. Server effects are checked by marking a request with lastRequest and reading
 * requestsAfter, or through collections such as topics, eventLikes and reports. Download changes
 * reach the detail only as broadcasts, which broadcast() sends before idling.
 */
package com.solmera.owl.modules.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmera.framework.widget.HorizontalListView;
import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.entity.GameComment;
import com.solmera.owl.service.DownloadService;
import com.solmera.owl.service.DownloadTestSupport;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Topic;
import com.solmera.stubs.server.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The game detail: header, friends' events and comments from fetchAppNCommentsInfo; writing a
 * comment through SendCommentActivity and seeing it first in the list; liking a friend's event;
 * reporting the game at most once in ten minutes; the download's bar and button; the screenshot
 * pager; who plays it and the friend ranking.
 */
public class GameDetailTest extends ServerTestBase {

	/**
	 * Package name that openDetail passes both as the packageName extra and inside the AppInfo
	 * extra; the signed-in accounts used here have friends who play it, so its list opens on their
	 * events.
	 */
	private static final String STARFARM = "com.owlgames.starfarm";

	/**
	 * Starts the detail with the package name and a bare AppInfo, then idles until appInfo carries
	 * an appLabel, so callers can read the header views as soon as it returns; without the wait
	 * the header texts could still be empty.
	 */
	private GameDetailAc openDetail(String packageName) {
		AppInfo info = new AppInfo(packageName);
		Intent intent = new Intent().putExtra("packageName", packageName).putExtra("appinfo", info);
		GameDetailAc detail = Robolectric.buildActivity(GameDetailAc.class, intent).setup().get();
		idleUntil(() -> detail.appInfo != null && detail.appInfo.appLabel != null);
		return detail;
	}

	@Test
	public void aCategoryOutsideTheTableHasNoName() {
		AppInfo app = new AppInfo();
		// appCategory is an "x_y" string: a pair outside getCategoryStr's table, such as 1_2 or
		// 4_0, yields the empty string, while 4_3 yields a name.
		app.appCategory = "1_2";
		assertEquals("", app.getCategoryStr());
		app.appCategory = "4_0";
		assertEquals("", app.getCategoryStr());
		app.appCategory = "4_3";
		assertEquals("角色扮演", app.getCategoryStr());
	}

	@Test
	public void aDownloadTapBeforeTheDetailCameAndAPageThatFailedIsAskedAgain() {
		// No AppInfo extra here, only the package and state 0, so the activity relies on its own
		// fetch, which offline() makes fail.
		Intent intent = new Intent().putExtra("packageName", STARFARM).putExtra("state", 0);
		// One-slot array because the lambda cannot assign a local; offline runs the build with the
		// network down and waits until the empty image shows.
		GameDetailAc[] offlineDetail = new GameDetailAc[1];
		offline(() -> offlineDetail[0] = Robolectric.buildActivity(GameDetailAc.class, intent).setup().get(),
				() -> offlineDetail[0].emptyView.findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
		offlineDetail[0].downloadButton.performClick();
		assertEquals(View.VISIBLE, offlineDetail[0].progressContainer.getVisibility());

		GameDetailAc detail = openDetail(STARFARM);
		// Hides the empty image first so the wait below sees the failure of this loadPage call,
		// not what the first load left behind.
		detail.emptyView.findViewById(R.id.empty_img).setVisibility(View.GONE);
		offline(() -> detail.loadPage(2),
				() -> detail.emptyView.findViewById(R.id.empty_img).getVisibility() == View.VISIBLE);
		// The mark is taken after the failed call, so requestsAfter sees only the retried request.
		Request mark = state().lastRequest("owlLogic", "fetchAppNCommentsInfo");
		detail.loadPage(2);
		idleUntil(() -> !state().requestsAfter(mark, "owlLogic", "fetchAppNCommentsInfo").isEmpty());
		// The retry of loadPage(2) asks the server for page "1": the argument and the page
		// parameter sent differ by one.
		assertEquals("1", state().requestsAfter(mark, "owlLogic", "fetchAppNCommentsInfo").get(0).str("page"));
	}

	@Test
	public void detailShowsTheGameAndFriendsThenACommentComesBackFirst() {
		// 小明's friend 小红 plays 星星农场
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000001");
		GameDetailAc detail = openDetail(STARFARM);
		assertEquals("星星农场", ((TextView) detail.headerView.findViewById(R.id.text_title)).getText().toString());
		// The header counts the friends of the signed-in account who play the game, here one.
		assertEquals("1好友", ((TextView) detail.headerView.findViewById(R.id.play_friendcount_tv)).getText().toString());
		GameCommentAdapter comments = comments(detail);
		idleUntil(() -> comments.getCount() > 0);
		GameComment first = (GameComment) comments.getItem(0);
		assertEquals("小红", first.ownerName);
		// A friend's event carries a negative index, which tells it apart from a topic, whose
		// index is its id (see aReplyJoinsTheCommentItAnswers).
		assertTrue(first.index < 0);

		detail.commentInput.performClick();
		// The click only records a start for result; the test builds SendCommentActivity from that
		// recorded intent.
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(SendCommentActivity.class.getName(), write.getComponent().getClassName());
		ActivityController<SendCommentActivity> send = Robolectric.buildActivity(SendCommentActivity.class, write).setup();
		((EditText) send.get().findViewById(R.id.edt_comment)).setText("农场真好玩");
		send.get().findViewById(R.id.btn_send).performClick();
		idleUntil(() -> send.get().isFinishing());
		// Result code 1 with the posted GameComment under newComment is what the detail receives
		// back below.
		assertEquals(1, shadowOf(send.get()).getResultCode());
		Intent result = shadowOf(send.get()).getResultIntent();
		GameComment posted = (GameComment) result.getSerializableExtra("newComment");
		assertEquals("农场真好玩", posted.comment.get(0).content);

		// Returns the result to the detail, which must then show the new comment at position 0,
		// ahead of the friend's event.
		shadowOf(detail).receiveResult(write, 1, result);
		assertEquals("农场真好玩", ((GameComment) comments.getItem(0)).comment.get(0).content);
		// Besides the list, the comment must be stored as a Topic for this package in the server
		// state.
		boolean stored = false;
		for (Topic t : state().topics) {
			stored |= STARFARM.equals(t.packageName) && "农场真好玩".equals(t.content);
		}
		assertTrue(stored);
	}

	/**
	 * The pull-to-refresh list wraps a ListView; because that list has header views, getAdapter
	 * returns a HeaderViewListAdapter, and the GameCommentAdapter is the adapter it wraps.
	 */
	private static GameCommentAdapter comments(GameDetailAc detail) {
		ListView list = (ListView) detail.listView.getRefreshableView();
		return (GameCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void likeAFriendsEventThenReportOnceInTenMinutes() {
		// 小红's friend 小明 plays 星星农场
		Account me = GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000002");
		GameDetailAc detail = openDetail(STARFARM);
		GameCommentAdapter comments = comments(detail);
		idleUntil(() -> comments.getCount() > 0);
		GameComment event = (GameComment) comments.getItem(0);
		// A row is built and its layout_enter clicked before the like; the like itself goes
		// through the adapter's onClick with a new View that only carries layout_love's id.
		View row = comments.getView(0, null, (ListView) detail.listView.getRefreshableView());
		row.findViewById(R.id.layout_enter).performClick();
		View love = new View(detail);
		love.setId(R.id.layout_love);
		comments.onClick(love);
		idleUntil(() -> event.isLike);
		assertEquals(1, event.loveCount);
		// Likes are keyed "package/ownerID/index" in the server state and hold the ids of the
		// accounts that liked.
		assertTrue(state().eventLikes.get(STARFARM + "/" + event.ownerID + "/" + event.index).contains(me.id));

		// onItemClick positions pick report choices: position 0 sends reportApp with type "0" and
		// sets lastReportTime.
		detail.onItemClick(null, null, 0, 0);
		idleUntil(() -> detail.lastReportTime > 0);
		assertEquals("0", state().lastRequest("owlLogic", "reportApp").str("type"));
		int reports = state().reports.size();
		// A second report right after the first is refused with a toast; idle() lets any request
		// run, so an unchanged reports count proves nothing was stored. Position 3 then opens the
		// feedback screen instead.
		detail.onItemClick(null, null, 1, 0);
		assertEquals("您刚举报过该游戏，请不要短时间内多次举报。", GameTestSupport.lastToast());
		idle();
		assertEquals(reports, state().reports.size());
		detail.onItemClick(null, null, 3, 0);
		assertEquals("com.solmera.owl.modules.main.more.feedback.FeedbackActivity",
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadButtonFollowsTheDownloadStates() {
		DownloadTestSupport.freshProcess();
		DownloadTestSupport.setNetwork(RuntimeEnvironment.getApplication(), true);
		GameDetailAc detail = openDetail("com.owlgames.rocketrun");
		// The formatted size from the detail's reply, used below in the progress tip and in the
		// state 0 button label.
		String size = detail.appInfo.size;
		detail.downloadButton.performClick();
		// Action 0 in the service intent starts a download; the test then starts DownloadService
		// itself with that intent.
		Intent start = shadowOf(detail).getNextStartedService();
		assertEquals(0, start.getIntExtra("action", -1));
		assertEquals(View.VISIBLE, detail.progressContainer.getVisibility());

		// The seeded apk comes slowly: the bar moves with it; a tap on the bar pauses.
		state().fileRate = 128 * 1024;
		ServiceController<DownloadService> service = DownloadTestSupport.startService(start);
		idleUntil(() -> detail.progressBar.getProgress() >= 10);
		assertEquals(View.GONE, detail.downloadButton.getVisibility());
		assertTrue(detail.progressTip.getText().toString().endsWith("/" + size));
		// The tap on the bar starts the service again; that intent is fed to the running service
		// as a second start command (startId 2), and fileRate 0 follows.
		detail.progressBar.performClick();
		service.withIntent(shadowOf(detail).getNextStartedService()).startCommand(0, 2);
		state().fileRate = 0;
		idleUntil(() -> detail.downloadButton.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.progressContainer.getVisibility());
		// Once paused, the button returns in place of the bar and reads "继续".
		assertEquals("继续", detail.downloadButton.getText().toString());
		AppInfo update = new AppInfo("com.owlgames.rocketrun");
		// Button labels indexed by the broadcast state; only states 4, 5, 6 and 0 are tried, so
		// the null slots are never read.
		String[] texts = { "下载(" + size + ")", null, null, null, "更新", "安装", "开始玩" };
		// Each state broadcast must hide the progress and show the button with texts[state]; state
		// 0 returns the label to "下载(" + size + ")".
		for (int state : new int[] { 4, 5, 6, 0 }) {
			update.state = state;
			broadcast(update);
			assertEquals(View.VISIBLE, detail.downloadButton.getVisibility());
			assertEquals(View.GONE, detail.progressContainer.getVisibility());
			assertEquals(texts[state], detail.downloadButton.getText().toString());
		}
		// A broadcast for another package must leave this detail's button as it was, on the state
		// 0 label.
		AppInfo other = new AppInfo("com.owlgames.tankwar");
		other.state = 5;
		broadcast(other);
		assertEquals(texts[0], detail.downloadButton.getText().toString());
	}

	/**
	 * Sends the download broadcast with download_type_change 1 (OwnerGameActivityTest sends 0 for
	 * progress), then idles so the receiver has run before the caller asserts.
	 */
	private static void broadcast(AppInfo info) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.solmera.owl.broadcase.download")
				.putExtra("appinfo", info).putExtra("download_type_change", 1));
		idle();
	}

	@Test
	public void whoPlaysAndTheFriendRankingOpenFromTheDetail() {
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000002");
		GameDetailAc detail = openDetail(STARFARM);
		detail.headerView.findViewById(R.id.who_play_tv).performClick();
		Intent who = shadowOf(detail).getNextStartedActivity();
		assertEquals(InsidePeopleListActivity.class.getName(), who.getComponent().getClassName());
		InsidePeopleListActivity people = Robolectric.buildActivity(InsidePeopleListActivity.class, who).setup().get();
		// The people list fills asynchronously, so the test waits for it before reading the first
		// entry.
		idleUntil(() -> !people.installPeopleList.isEmpty());
		assertEquals("小明", people.installPeopleList.get(0).nickname);

		detail.headerView.findViewById(R.id.friend_rank_tv).performClick();
		Intent ranking = shadowOf(detail).getNextStartedActivity();
		assertEquals(GameDetailRankingActivity.class.getName(), ranking.getComponent().getClassName());
		GameDetailRankingActivity rank = Robolectric.buildActivity(GameDetailRankingActivity.class, ranking).setup().get();
		// The ranking holds one row, the single friend who plays, with the open count rendered as
		// "打开:14次".
		ListAdapter list = rank.rankListView.getAdapter();
		assertEquals(1, list.getCount());
		View row = list.getView(0, null, rank.rankListView);
		assertEquals("小明", ((TextView) row.findViewById(R.id.rank_nickname)).getText().toString());
		assertEquals("打开:14次", ((TextView) row.findViewById(R.id.rank_opencount_tv)).getText().toString());
	}

	@Test
	public void screenshotsOpenTheImagePager() {
		GameDetailAc detail = openDetail("com.owlgames.rocketrun");
		detail.tabGroup.check(R.id.description_rb);
		ListView list = (ListView) detail.listView.getRefreshableView();
		HorizontalListView strip = (HorizontalListView) list.findViewById(R.id.pager_screenshot);
		// The game has four screenshots; a click at position 2 passes index 2, and
		// ShowImageActivity draws one indicator per image.
		assertEquals(4, strip.getAdapter().getCount());
		strip.performItemClick(null, 2, 2);
		Intent show = shadowOf(detail).getNextStartedActivity();
		assertEquals(2, show.getIntExtra("index", -1));
		ShowImageActivity images = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
		assertEquals(4, images.indicatorLayout.getChildCount());
	}

	/**
	 * The list keeps its header (the game and 下载) and the description footer in view while its
	 * adapter is empty; a game without comments shows its empty view below the header.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-hdpi")
	public void theHeaderStaysWhileTheListIsEmpty() {
		// 火箭快跑 has no comments for a visitor: the detail opens on 游戏介绍 with its empty view
		GameDetailAc empty = openDetail("com.owlgames.rocketrun");
		idle();
		assertEquals(R.id.description_rb, empty.tabGroup.getCheckedRadioButtonId());
		assertTrue(empty.downloadButton.isShown());
		assertTrue(empty.emptyView.isShown());
		assertEquals("还没有评论，快来说两句吧", ((TextView) empty.emptyView.findViewById(R.id.no_friend_tv)).getText().toString());
		int[] header = new int[2];
		int[] below = new int[2];
		empty.headerView.getLocationOnScreen(header);
		empty.emptyView.getLocationOnScreen(below);
		// The empty view's top must be at or below the header's bottom edge, so it sits under the
		// header rather than over it.
		assertTrue(below[1] >= header[1] + empty.headerView.getHeight());

		// 小明 sees his friends' events on 星星农场; its 游戏介绍 tab empties the list
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000001");
		GameDetailAc detail = openDetail(STARFARM);
		// The description tab empties the adapter; the header, its download button and the
		// description footer game_desc_tv must all still show.
		detail.tabGroup.check(R.id.description_rb);
		idle();
		assertTrue(detail.downloadButton.isShown());
		assertTrue(detail.headerView.findViewById(R.id.text_title).isShown());
		assertTrue(((ListView) detail.listView.getRefreshableView()).findViewById(R.id.game_desc_tv).isShown());
	}

	@Test
	public void aReplyJoinsTheCommentItAnswers() {
		// A topic by a third account is put straight into the server state, under the state's lock
		// as the other writers and readers of state() use it.
		Account author = state().accountByPhone("13800000003");
		Topic theme = new Topic();
		theme.id = state().nextId();
		theme.ownerId = author.id;
		theme.packageName = "com.owlgames.tankwar";
		theme.content = "坦克谁来组队";
		theme.time = state().now();
		synchronized (state()) {
			state().topics.add(theme);
		}
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000002");
		GameDetailAc detail = openDetail("com.owlgames.tankwar");
		GameCommentAdapter comments = comments(detail);
		idleUntil(() -> comments.getCount() > 0);
		// The seeded topic is expected as the last row, recognised by its id in index.
		int row = comments.getCount() - 1;
		assertEquals(theme.id, ((GameComment) comments.getItem(row)).index);
		comments.getView(row, null, (ListView) detail.listView.getRefreshableView())
				.findViewById(R.id.layout_enter).performClick();
		View reply = new View(detail);
		// layout_comment on the selected row starts SendCommentActivity as a reply to that topic.
		reply.setId(R.id.layout_comment);
		comments.onClick(reply);
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivityController<SendCommentActivity> send = Robolectric.buildActivity(SendCommentActivity.class, write).setup();
		((EditText) send.get().findViewById(R.id.edt_comment)).setText("我来");
		send.get().findViewById(R.id.btn_send).performClick();
		idleUntil(() -> send.get().isFinishing());

		GameComment posted = (GameComment) shadowOf(send.get()).getResultIntent().getSerializableExtra("newComment");
		// A reply targets the topic's author: destID is the author's id, and the comment renders
		// as "author: topic" then "replier 回复 author: reply".
		assertEquals(author.id, posted.comment.get(0).destID);
		assertEquals("阿强: 坦克谁来组队\n小红 回复 阿强: 我来", posted.getComment(detail).toString());
		// The reply is also stored on the Topic object itself, aimed at the same author.
		assertEquals(1, theme.comments.size());
		assertEquals(author.id, theme.comments.get(0).destId);
	}

	@Test
	public void aMessageToAFriendFromTheRanking() {
		GameTestSupport.signIn(RuntimeEnvironment.getApplication(), state(), "13800000001");
		GameDetailAc detail = openDetail(STARFARM);
		// On the ranking tab the list wraps a FriendRankingAdapter; a row click opens a popup
		// whose content view, when clicked, starts SendCommentActivity with type 2, a message to
		// that friend.
		detail.tabGroup.check(R.id.ranking_rb);
		ListView list = (ListView) detail.listView.getRefreshableView();
		FriendRankingAdapter ranking = (FriendRankingAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ranking.getView(0, null, list).performClick();
		ranking.popupWindow.getContentView().performClick();
		Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(2, write.getIntExtra("type", 0));
		ActivityController<SendCommentActivity> send = Robolectric.buildActivity(SendCommentActivity.class, write).setup();
		((EditText) send.get().findViewById(R.id.edt_comment)).setText("一起种地吧");
		send.get().findViewById(R.id.btn_send).performClick();
		idleUntil(() -> send.get().isFinishing());

		GameComment posted = (GameComment) shadowOf(send.get()).getResultIntent().getSerializableExtra("newComment");
		Account friend = state().accountByPhone("13800000002");
		// The message goes to the friend in the first ranking row, whose id is looked up by phone.
		assertEquals(friend.id, posted.comment.get(0).destID);
		assertEquals("一起种地吧", posted.comment.get(0).content);
	}
}
