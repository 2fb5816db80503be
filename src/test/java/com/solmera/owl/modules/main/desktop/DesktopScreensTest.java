/*
 * Builds the game desktop screen from games written into the app's game database, then checks the
 * first page of its pager, the page indicator and the send button. A second test checks the text
 * of the desktop note. ownGame writes straight through GameInfoDao, which the screen reads when it
 * is set up, so the games must be added before the screen is built.
 */
package com.solmera.owl.modules.main.desktop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.db.GameInfoDao;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.dialog.DesktopPopupDialog;
import com.solmera.owl.modules.sendapp.SendAppWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game desktop as a screen, and its note. */
@RunWith(RobolectricTestRunner.class)
public class DesktopScreensTest {

	@Test
	public void theDesktopScreenListsTheGamesOnThePhoneAndSendsThem() {
		// Only the first game has owner code 6; the second, with owner 7, is not shown. That
		// leaves the row's second slot invisible and a single indicator entry.
		ownGame("com.owlgames.starfarm", "星星农场", 6);
		ownGame("com.owlgames.rocketrun", "火箭快跑", 7);
		DesktopActivity screen = Robolectric.buildActivity(DesktopActivity.class).setup().get();

		ViewPager pager = (ViewPager) screen.findViewById(R.id.gallery_my_game);
		View row = pager.getChildAt(0).findViewById(R.id.row_one);
		assertEquals("星星农场", ((TextView) row.findViewById(R.id.item_one).findViewById(R.id.game_name)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_two).getVisibility());
		assertEquals(1, ((LinearLayout) screen.findViewById(R.id.radiogroup)).getChildCount());

		screen.findViewById(R.id.confirm_btn).performClick();
		assertEquals(SendAppWelcome.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDesktopNoteShowsItsText() {
		// It sets its layout before Activity.onCreate runs.
		DesktopPopupDialog note = Robolectric.buildActivity(DesktopPopupDialog.class).setup().get();
		ViewGroup content = (ViewGroup) note.findViewById(android.R.id.content);
		// The note's text is found by position, as the second child of the layout's root.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		assertEquals("点击猫头鹰，打开你的游戏桌面", text.getText().toString());
	}

	private static void ownGame(String packageName, String label, int owner) {
		AppInfo game = new AppInfo();
		game.packageName = packageName;
		game.appLabel = label;
		game.isOwnerGame = owner;
		// Owner code 6 gets state 6, and every other code gets state 0.
		game.state = owner == 6 ? 6 : 0;
		game.versionCode = 1;
		game.distribution = 3;
		GameInfoDao.getInstance(RuntimeEnvironment.getApplication()).insert(game);
	}
}
