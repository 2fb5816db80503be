/*
 * Lays out a 320×80 HorizontalListView of ten 100×80 text items in an activity. It checks that a
 * tap clicks the item under the finger both before and after a slow sideways drag has scrolled the
 * strip. Clicked positions are recorded in order. The tap helper sends a down and an up 50 ms
 * apart, then advances the looper one second so any delayed click handling runs.
 */
package com.solmera.framework.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void tapAfterDraggingSidewaysClicksTheItemUnderTheFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> shots = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			shots.add("截图" + i);
		}
		HorizontalListView strip = new HorizontalListView(activity, null);
		strip.setAdapter(new ArrayAdapter<String>(activity, 0, shots) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView == null ? new TextView(getContext()) : (TextView) convertView;
				// Fixed 100 px widths make item n cover x from 100n to 100n+99 before any scroll.
				view.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
				view.setText(getItem(position));
				return view;
			}
		});
		final List<Integer> clicked = new ArrayList<Integer>();
		strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		activity.setContentView(strip, new FrameLayout.LayoutParams(320, 80));
		shadowOf(getMainLooper()).idle();

		// x 150 lies in item 1, which covers 100–199.
		tap(strip, 150);
		// Dragged 250 px to the left and held before letting go, so it does not fling: x 50 is then
		// 300 px into the strip.
		long down = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 40, 0));
		// 25 moves of 10 px each, 100 ms apart, take the finger from 300 to 50; the slow pace
		// keeps the velocity low.
		for (int i = 1; i <= 25; i++) {
			strip.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, 300 - i * 10, 40, 0));
		}
		// The up comes at 3600 ms, 1100 ms after the last move at 2500 ms, so the finger was held
		// still before release.
		strip.dispatchTouchEvent(MotionEvent.obtain(down, down + 3600, MotionEvent.ACTION_UP, 50, 40, 0));
		shadowOf(getMainLooper()).idle();
		tap(strip, 50);

		// After the 250 px scroll, x 50 maps to 300, the start of item 3 (300–399); the drag
		// itself clicked nothing.
		assertEquals(List.of(1, 3), clicked);
	}

	private static void tap(View view, float x) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 40, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, 40, 0));
		// Idling a full second lets any delayed click or scroll work run before the next gesture.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
