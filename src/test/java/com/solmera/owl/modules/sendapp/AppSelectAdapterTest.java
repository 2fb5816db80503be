/*
 * Checks that AppSelectAdapter's click handling follows a recycled cell's current position, using
 * the static selectedApps collection the adapter shares across instances.
 */
package com.solmera.owl.modules.sendapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.solmera.owl.entity.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Picking the games to send: a tap toggles the game its cell shows, recycled cells too. */
@RunWith(RobolectricTestRunner.class)
public class AppSelectAdapterTest {

	@Test
	public void aRecycledCellTogglesTheGameItNowShows() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// selectedApps is static, so it is emptied first to drop picks left by other tests.
		AppSelectAdapter.selectedApps.clear();
		AppInfo farm = new AppInfo("com.owlgames.starfarm");
		AppInfo cat = new AppInfo("com.owlgames.puzzlecat");
		AppSelectAdapter adapter = new AppSelectAdapter(new ArrayList<AppInfo>(Arrays.asList(farm, cat)),
				LayoutInflater.from(activity));
		GridView grid = new GridView(activity);

		adapter.getView(1, null, grid).performClick();
		View cell = adapter.getView(0, null, grid);
		// Trace: the first click selects cat. The cell made for farm is then rebound to position 1
		// and clicked, which must unselect cat and leave 0. A handler still bound to farm would
		// leave 2.
		adapter.getView(1, cell, grid).performClick();
		assertEquals(0, AppSelectAdapter.selectedApps.size());
	}
}
