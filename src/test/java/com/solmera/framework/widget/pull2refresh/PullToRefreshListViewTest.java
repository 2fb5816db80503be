/*
 * Drives a PullToRefreshListView of 40 rows with synthetic vertical drags and records each
 * onRefresh direction. A long pull down at the top must report 1, and a pull up at the end must
 * report 2 only while pull-up is allowed. Other tests count OnLastItemVisibleListener calls: once
 * per arrival at row 39, not again on a relayout there, and never for an empty adapter. showList
 * builds a fresh list before every test. drag sends a down, ten moves and an up at x 100, then
 * idles the looper.
 */
package com.solmera.framework.widget.pull2refresh;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private PullToRefreshListView listView;
	private final List<Integer> refreshes = new ArrayList<Integer>();

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new PullToRefreshListView(activity, null);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++) {
			rows.add("第" + i + "行");
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		listView.setOnRefreshListener(new PullRefreshListener() {
			@Override
			public void onRefresh(int direction) {
				refreshes.add(direction);
			}
		});
		activity.setContentView(listView);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void pullingDownAtTheTopRefreshesUntilComplete() {
		// A 350 px pull down from y 50 while the first row is at the top.
		drag(50, 400);
		assertEquals(List.of(1), refreshes);
		assertTrue(listView.isRefreshing());

		listView.onRefreshComplete();
		// A second of looper time lets the header spring back, so the scroll offset returns to 0.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0, listView.getScrollY());
		// Only 20 px, too short to trigger a refresh.
		drag(50, 70);
		assertEquals("a short pull only springs back", List.of(1), refreshes);
	}

	@Test
	public void pullingUpLoadsMoreOnlyWhilePullUpIsAble() {
		// Both directions are enabled before the pull up is tried.
		listView.setMode(Mode.BOTH);
		scrollToEnd();

		// A 350 px upward drag with row 39 selected, so the list is at its end.
		drag(400, 50);
		assertEquals(List.of(2), refreshes);
		listView.onRefreshComplete();
		// With pull-up turned off, the same drag must add no new entry.
		listView.setPullUpAble(false);
		drag(400, 50);
		assertEquals(List.of(2), refreshes);
	}

	@Test
	public void lastItemShowingIsToldOncePerArrival() {
		final int[] told = new int[1];
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				told[0]++;
			}
		});
		assertEquals(0, told[0]);

		scrollToEnd();
		assertEquals(1, told[0]);
		// A relayout while still at the end must not count as a new arrival.
		listView.getRefreshableView().requestLayout();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, told[0]);

		// Going back to the top and then to the end again counts as a second arrival.
		listView.getRefreshableView().setSelection(0);
		shadowOf(getMainLooper()).idle();
		scrollToEnd();
		assertEquals(2, told[0]);
	}

	@Test
	public void anEmptyListDoesNotTellItsLastItem() {
		final int[] told = new int[1];
		listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				told[0]++;
			}
		});
		// Replacing the adapter with an empty list must not report a last item, even though no
		// rows are showing.
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>()));
		shadowOf(getMainLooper()).idle();
		assertEquals(0, told[0]);
	}

	private void scrollToEnd() {
		listView.getRefreshableView().setSelection(39);
		shadowOf(getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		send(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten equal steps; 50 to 400 gives 35 px per move, 400 to 50 gives −35.
		float step = (toY - fromY) / 10;
		for (int i = 1; i <= 10; i++) {
			send(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + step * i, 0));
		}
		send(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(getMainLooper()).idle();
	}

	private void send(MotionEvent event) {
		listView.dispatchTouchEvent(event);
		// Each event is obtained for a single dispatch, so it is returned to the pool right after.
		event.recycle();
	}
}
