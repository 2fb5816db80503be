/*
 * Exercises OwlDesktopService, the floating button and the game desktop it draws through its
 * static window manager, under Robolectric with a test server from ServerTestBase. setUp gives the
 * phone a home activity and brings it to the top task; inFront later swaps the top task to a game
 * or back home, and second() advances the main looper by one second so the service's periodic
 * check sees the change. windowViews lists what the service has added to the window, which is how
 * each test tells whether the button, the desktop or a dialog is on screen. Games reach the
 * desktop by being inserted straight into GameInfoDao through ownGame.
 */
package com.solmera.owl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.anim.ShakeAnimator;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The float button over the home screen and the game desktop it opens. */
public class OwlDesktopServiceTest extends ServerTestBase {
	private static final String LAUNCHER = "com.example.launcher";
	private static final String STARFARM = "com.owlgames.starfarm";
	private static final String ROCKETRUN = "com.owlgames.rocketrun";

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The launcher gets an activity answering MAIN with HOME and DEFAULT, so a query for the
		// phone's home activities finds LAUNCHER.
		ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
		// Every test starts with the home screen in front.
		inFront(LAUNCHER);
	}

	@Test
	public void tickShowsTheButtonAtHomeHidesItInAGameAndADragSnapsItLeft() {
		// A time tick with the home screen in front must start OwlDesktopService; idle lets the
		// receiver run.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		// Robolectric records started services without running them, so the recorded intent is
		// checked and then used to build the service by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(OwlDesktopService.class.getName(), started.getComponent().getClassName());
		OwlDesktopService service = Robolectric.buildService(OwlDesktopService.class, started).create().get();
		// One turn of the check shows the button, because the launcher is the top task.
		second();
		assertTrue(windowViews().contains(service.floatButton));
		assertEquals("游戏桌面", service.floatButton.getText().toString());

		// From the right edge (x 160 of a 320 px screen) into the middle, then let go on the left half.
		touch(service.floatButton, MotionEvent.ACTION_DOWN, 300, 200);
		touch(service.floatButton, MotionEvent.ACTION_MOVE, 100, 200);
		touch(service.floatButton, MotionEvent.ACTION_UP, 100, 200);
		// Releasing at 100, left of the middle at 160, snaps the button to the left edge: -160
		// both in layoutParams and in the saved point, with the left-facing image as background.
		assertEquals(-160, OwlDesktopService.layoutParams.x);
		assertEquals(-160, AppPrefs.getPoint(app)[0]);
		assertEquals(R.drawable.desktop_owl_left, shadowOf(service.floatButton.getBackground()).getCreatedFromResId());

		// With a game as the top task, the next check takes the button out of the window.
		inFront(STARFARM);
		second();
		assertFalse(windowViews().contains(service.floatButton));
	}

	@Test
	public void aGamePlayedIsCountedAndSentWhenHomeComesBack() {
		// The user is signed in straight through AppPrefs, so plays are sent under this account's
		// token.
		Account me = state().newAccount();
		AppPrefs.setUserId(me.id, app);
		AppPrefs.setToken(state().issueToken(me), app);
		// An owner of 6 also gives the row state 6 in ownGame.
		ownGame(STARFARM, "星星农场", 6);
		OwlDesktopService service = Robolectric.buildService(OwlDesktopService.class).create().get();
		second();
		// Two rounds: the server count must be 1 after the first play and 2 after the second,
		// which holds only if the local count was cleared after each upload.
		for (int play = 1; play <= 2; play++) {
			// plays copies the loop counter because the lambdas below need an effectively final
			// value.
			int plays = play;
			inFront(STARFARM);
			second();
			assertTrue(OwlDesktopService.isInLaunchedApp());

			inFront(LAUNCHER);
			second();
			assertFalse(OwlDesktopService.isInLaunchedApp());
			// The stand-in's thread adds the count, then sets the time: the test waits for both.
			idleUntil(() -> me.apps.containsKey(STARFARM) && me.apps.get(STARFARM).playCount == plays
					&& me.apps.get(STARFARM).lastPlayTime > 0);
			// Once the server has them, the counts start again from nothing.
			idleUntil(() -> GameInfoDao.getInstance(app).getPlayedGames().isEmpty());
		}
	}

	@Test
	public void theDesktopListsMyGamesAndItsMainButtonOpensTheApp() {
		ownGame(STARFARM, "星星农场", 6);
		ownGame(ROCKETRUN, "火箭快跑", 7);
		OwlDesktopService service = Robolectric.buildService(OwlDesktopService.class).create().get();
		second();
		View desktop = openDesktop(service);

		// The two owned games fill the first two slots of the first row.
		assertEquals("星星农场", text(desktop, R.id.row_one, R.id.item_one));
		assertEquals("火箭快跑", text(desktop, R.id.row_one, R.id.item_two));
		// With no third game, the third slot is kept but made invisible.
		assertEquals(View.INVISIBLE, page(desktop).findViewById(R.id.row_one).findViewById(R.id.item_three).getVisibility());
		assertEquals(View.GONE, desktop.findViewById(R.id.desktop_screen_buttons).getVisibility());
		// The expected text is worked out with the same helper at the same moment, so it matches
		// whatever percent the phone reports.
		int[] memory = new int[3];
		com.solmera.owl.util.AppManager.fillMemoryStats(memory, app);
		assertEquals("内存占用 " + memory[0] + "%", ((TextView) desktop.findViewById(R.id.tex_memery_use)).getText().toString());

		desktop.findViewById(R.id.main_activity_btn).performClick();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings an
		// existing MainActivity forward instead of stacking a new one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags());
		// Opening the app closes the desktop, drops the service's reference to it and unregisters
		// its update_ui receiver, so a closed desktop no longer reacts to broadcasts.
		assertFalse(windowViews().contains(desktop));
		assertNull(service.desktopView);
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.solmera.owl.broadcase.update_ui")).isEmpty());
		// The next check puts the float button back.
		second();
		assertTrue(windowViews().contains(service.floatButton));
	}

	@Test
	public void aGameNotOnThePhoneIsDeletedFromTheDesktopAfterItsConfirm() {
		ownGame(STARFARM, "星星农场", 6);
		ownGame(ROCKETRUN, "火箭快跑", 7);
		OwlDesktopService service = Robolectric.buildService(OwlDesktopService.class).create().get();
		second();
		View desktop = openDesktop(service);
		// Frames from now on only as the clock goes on: the icons' shake goes on while they shake.
		ShadowChoreographer.setPaused(true);
		View rocket = page(desktop).findViewById(R.id.row_one).findViewById(R.id.item_two);
		// A long click starts the icons shaking; 100 ms on the clock lets the animation run with
		// the choreographer paused.
		rocket.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// While the icons shake, a click on one opens a confirmation instead of the game.
		page(desktop).findViewById(R.id.row_one).findViewById(R.id.item_two).performClick();

		// The dialog is the newest window view, the last in the list.
		View dialog = windowViews().get(windowViews().size() - 1);
		assertEquals("确定要删除“火箭快跑”吗？", ((TextView) dialog.findViewById(R.id.input_body)).getText().toString());
		dialog.findViewById(R.id.confirm_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(windowViews().contains(dialog));
		// Confirming removes the dialog, deletes the row and blanks the slot.
		assertFalse(GameInfoDao.getInstance(app).loadAll().containsKey(ROCKETRUN));
		assertEquals(View.INVISIBLE, page(desktop).findViewById(R.id.row_one).findViewById(R.id.item_two).getVisibility());
		// The server is told on another thread through the appState request, whose unInstall
		// parameter must list the package, so the test waits for it.
		idleUntil(() -> state().lastRequest("userAppInfo", "appState") != null
				&& state().lastRequest("userAppInfo", "appState").str("unInstall").contains(ROCKETRUN));

		// Back first ends the shaking, then closes the desktop.
		back(desktop);
		assertFalse(ShakeAnimator.shaking);
		assertTrue(windowViews().contains(desktop));
		back(desktop);
		assertFalse(windowViews().contains(desktop));
	}

	@Test
	public void theDesktopClosedBeforeItHasLoadedStaysClosed() {
		// No games are owned here, and back closes the desktop before anything lets its loading
		// finish.
		OwlDesktopService service = Robolectric.buildService(OwlDesktopService.class).create().get();
		second();
		touch(service.floatButton, MotionEvent.ACTION_DOWN, 300, 200);
		// A down and an up at the same point with no move is a tap, which opens the desktop.
		touch(service.floatButton, MotionEvent.ACTION_UP, 300, 200);
		View desktop = service.popupLayout;
		back(desktop);
		second();
		assertFalse(windowViews().contains(desktop));
		// The loading view still showing means loading never completed on the closed desktop.
		assertEquals(View.VISIBLE, desktop.findViewById(R.id.loading_view).getVisibility());
		// No index_delete_change receiver may be left registered by the desktop that was closed
		// early.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.solmera.owl.broadcase.index_delete_change")).isEmpty());
	}

	private View openDesktop(OwlDesktopService service) {
		// Taps the button, waits until the loading view is gone, then runs one check, after which
		// the float button must be hidden while the desktop is open; returns the desktop's root
		// view.
		touch(service.floatButton, MotionEvent.ACTION_DOWN, 300, 200);
		touch(service.floatButton, MotionEvent.ACTION_UP, 300, 200);
		View desktop = service.popupLayout;
		assertTrue(windowViews().contains(desktop));
		idleUntil(() -> desktop.findViewById(R.id.loading_view).getVisibility() == View.GONE);
		second();
		assertFalse(windowViews().contains(service.floatButton));
		return desktop;
	}

	private void ownGame(String packageName, String label, int owner) {
		// Inserts a row straight into GameInfoDao as the desktop reads it; an owner of 6 also gets
		// state 6, any other owner state 0, and every row has version code 1 and distribution 3.
		AppInfo game = new AppInfo();
		game.packageName = packageName;
		game.appLabel = label;
		game.isOwnerGame = owner;
		game.state = owner == 6 ? 6 : 0;
		game.versionCode = 1;
		game.distribution = 3;
		GameInfoDao.getInstance(app).insert(game);
	}

	private void inFront(String packageName) {
		// Replaces the running task list with a single task whose top activity belongs to
		// packageName, so that app is the one in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private static View page(View desktop) {
		// The pager's first child holds the first page of games, with row_one on it.
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) desktop.findViewById(R.id.gallery_my_game);
		return pager.getChildAt(0);
	}

	private static String text(View desktop, int row, int item) {
		// Follows row and item down to the game name label.
		return ((TextView) page(desktop).findViewById(row).findViewById(item).findViewById(R.id.game_name)).getText().toString();
	}

	private static void back(View view) {
		// Only a key-up is sent, straight to the view, with no activity in between.
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are 0; the event is recycled after dispatch so it
		// goes back to the pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static List<View> windowViews() {
		// Views come back in the order they were added, so the last one is the newest window.
		ShadowWindowManagerImpl shadow = Shadow.extract(OwlDesktopService.windowManager);
		return shadow.getViews();
	}

	/** One turn of the service's one-second check. */
	private static void second() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
