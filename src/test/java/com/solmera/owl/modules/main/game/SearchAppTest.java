/*
 * Drives SearchAppActivity and SearchAppResultActivity against the stub server. Hot words load
 * into a grid, 换一批 asks for another batch, typed text starts the result screen with a searchText
 * extra, and a result row opens the game detail. The second test starts the result screen directly
 * with text no game matches, then checks that an empty input is refused.
 */
package com.solmera.owl.modules.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;

import com.solmera.owl.R;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Search: the hot words and "换一批", then the results for typed text and a result's detail; no
 * results, and the empty-input case.
 */
public class SearchAppTest extends ServerTestBase {

	@Test
	public void hotWordsThenResultsThenDetail() {
		SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		GridView grid = (GridView) search.findViewById(R.id.search_keyword_grid);
		// Hot words arrive from the server, so the test waits until the grid has entries.
		idleUntil(() -> grid.getAdapter().getCount() > 0);
		assertEquals("坦克大战", search.hotKeys.get(0).keys);
		search.findViewById(R.id.change_keywords).performClick();
		// 换一批 is confirmed by the app/rand request reaching the server.
		idleUntil(() -> state().lastRequest("app", "rand") != null);

		((EditText) search.findViewById(R.id.mFriendSearchTxt)).setText("猫");
		// The search button does not query by itself; it starts the result screen with the text.
		search.findViewById(R.id.beginSearch).performClick();
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchAppResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("猫", started.getStringExtra("searchText"));

		SearchAppResultActivity result = Robolectric.buildActivity(SearchAppResultActivity.class, started).setup().get();
		idleUntil(() -> !result.appList.isEmpty());
		assertEquals("com.owlgames.puzzlecat", ((AppInfo) result.appList.get(0)).packageName);
		assertEquals("猫", state().lastRequest("app", "search").str("keyword"));
		// 9.1 out of 10 shows as 4.55 of the row's five stars
		View row = result.resultList.getAdapter().getView(0, null, result.resultList);
		// Server scores are out of 10 and the bar has five stars, so the expected rating is score
		// / 2, with 0.05 of slack.
		assertEquals(state().games.get("com.owlgames.puzzlecat").score / 2,
				((RatingBar) row.findViewById(R.id.rating)).getRating(), 0.05f);

		result.resultList.performItemClick(null, 0, 0);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(GameDetailAc.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.owlgames.puzzlecat", detail.getStringExtra("packageName"));
	}

	@Test
	public void emptyInputIsNotSentAndNothingFoundShowsTheEmptyView() {
		Intent intent = new Intent().putExtra("searchText", "没有这个游戏");
		SearchAppResultActivity result = Robolectric.buildActivity(SearchAppResultActivity.class, intent).setup().get();
		// The edit box is enabled again once the search finishes, so this waits for the empty
		// answer.
		idleUntil(() -> result.searchEdit.isEnabled());
		assertTrue(result.appList.isEmpty());
		assertEquals(View.VISIBLE, result.emptyView.getVisibility());

		result.searchEdit.setText("");
		// The button is enabled by hand so the click reaches the empty-input check.
		result.searchButton.setEnabled(true);
		result.searchButton.performClick();
		assertEquals("请输入内容", GameTestSupport.lastToast());
		// The refused search leaves the edit box enabled because nothing was sent.
		assertTrue(result.searchEdit.isEnabled());
	}
}
