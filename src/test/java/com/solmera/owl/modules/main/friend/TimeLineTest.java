package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solmera.framework.widget.pull2refresh.PullToRefreshListView;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.game.TimeLineAc;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Request;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The friends' timeline (TimeLineAc, the near tab's 动态). */
public class TimeLineTest extends FriendsTestBase {

	@Test
	public void friendsPlaysAndInstallsOpenTheGameOrTheFriend() {
		Account me = newAccount("我", 1);
		Account hong = newAccount("小红", 2);
		befriend(me, hong);
		// noon (UTC) of one day, so both fall on that day wherever the test runs
		long noon = 1699963200L;
		synchronized (state()) {
			OwnedApp app = new OwnedApp();
			app.packageName = "com.owlgames.puzzlecat";
			app.playTime = 5400;
			app.lastPlayTime = noon;
			app.installedAt = noon - 600;
			hong.apps.put(app.packageName, app);
		}
		signIn(me);
		TimeLineAc timeline = Robolectric.buildActivity(TimeLineAc.class).setup().get();
		ListView list = ((PullToRefreshListView) timeline.findViewById(R.id.list)).getRefreshableView();
		idleUntil(() -> rows(list) == 4);

		// a day's title, the play, a line, the install
		View play = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals("小红", ((android.widget.TextView) play.findViewById(R.id.tex_nickname)).getText().toString());
		// Both rows show the game's name for its package name, and the install row's play-time
		// field reads 安装了.
		assertEquals(Arrays.asList("拼图猫", "拼图猫"), Arrays.asList(
				rowText(list, 1, R.id.tex_game_name), rowText(list, 3, R.id.tex_game_name)));
		assertEquals("安装了", rowText(list, 3, R.id.tex_play_time));

		// Each click starts one activity, and getNextStartedActivity hands them back in order, so
		// each check sees the intent of its own click.
		play.findViewById(R.id.tex_nickname).performClick();
		Intent friend = shadowOf(timeline).getNextStartedActivity();
		assertEquals(FriendDetailActivity.class.getName(), friend.getComponent().getClassName());
		assertEquals(hong.id, friend.getIntExtra("userID", 0));
		play.findViewById(R.id.tex_game_name).performClick();
		Intent game = shadowOf(timeline).getNextStartedActivity();
		assertEquals(GameDetailAc.class.getName(), game.getComponent().getClassName());
		assertEquals("com.owlgames.puzzlecat", game.getStringExtra("packageName"));
	}

	@Test
	public void aNextPageThatFailedIsAskedForAgain() {
		Account me = newAccount("我", 1);
		signIn(me);
		TimeLineAc timeline = Robolectric.buildActivity(TimeLineAc.class).setup().get();
		idleUntil(() -> state().lastRequest("friendLogic", "getFriendsDynamic") != null
				&& state().lastRequest("friendLogic", "getFriendsDynamic").caller == me);
		offline(() -> timeline.loadPage(2),
				() -> timeline.getString(R.string.net_error).equals(toast()));
		// The last request before the retry; requestsAfter returns only the requests that came
		// after it.
		Request mark = state().lastRequest("friendLogic", "getFriendsDynamic");
		timeline.loadPage(2);
		idleUntil(() -> !state().requestsAfter(mark, "friendLogic", "getFriendsDynamic").isEmpty());
		// The retry for page 2 is expected to send page "1".
		assertEquals("1", state().requestsAfter(mark, "friendLogic", "getFriendsDynamic").get(0).str("page"));
	}

	/**
	 * Reads one field of the row at the given offset past the header views, built fresh from the
	 * adapter.
	 */
	private static String rowText(ListView list, int row, int id) {
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}
}
