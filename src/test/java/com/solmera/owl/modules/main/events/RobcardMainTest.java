/*
 * Checks the event home screen reached from the main screen's title-right button. Three friends
 * and an owned card with id 2 are planted in the server state. The test waits for the container
 * and a minutes-seconds countdown, then reads the friend progress, the three card rows' labels and
 * button states. It follows the first card button to EventCardActivity and the title button to
 * RuleAc's web page. A second test hands EventCardActivity an empty card list directly and checks
 * that its count rows hide.
 */
package com.solmera.owl.modules.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.entity.CardTypeInfo;
import com.solmera.owl.entity.EventCardListEntity;
import com.solmera.owl.entity.MyHasWinCardInfo;
import com.solmera.owl.entity.WinCardInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendsTestBase;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.CardGrant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The event home, opened by the games tab's event button, and its rules. */
public class RobcardMainTest extends FriendsTestBase {

	private static String text(RobcardMainActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void gamesTabOpensCountdownProgressThreeCardsAndRules() {
		Account me = newAccount("我", 1);
		for (int i = 0; i < 3; i++) {
			befriend(me, newAccount("友" + i, 1));
		}
		// Granting card id 2, worth 10, to me is what makes the 10 card row offer viewing instead
		// of grabbing.
		synchronized (state()) {
			CardGrant owned = new CardGrant();
			owned.userId = me.id;
			owned.cardId = 2;
			owned.value = 10;
			owned.number = "0200000001";
			state().cardGrants.add(owned);
		}
		signIn(me);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_title_right).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(RobcardMainActivity.class.getName(), opened.getComponent().getClassName());
		RobcardMainActivity home = Robolectric.buildActivity(RobcardMainActivity.class, opened).setup().get();
		idleUntil(() -> home.findViewById(R.id.rob_container).getVisibility() == View.VISIBLE);
		// Waiting for two digits, the minutes marker, two digits and the seconds marker avoids
		// reading the label before the countdown's first update.
		idleUntil(() -> text(home, R.id.time_tv).matches("\\d\\d 分\\d\\d 秒"));

		// 3 friends: past the 10 card's 2, towards the 50 card's 10
		assertEquals("3/10", text(home, R.id.friend_progress_tv));
		ProgressBar progress = (ProgressBar) home.findViewById(R.id.progress);
		// The bar's max is the friend count of the next locked card (10 for the 50 card), and its
		// progress is the current friend count, 3.
		assertEquals(10, progress.getMax());
		assertEquals(3, progress.getProgress());
		// Each row's name, friend requirement and button label are joined with spaces. The 5 card
		// needs one friend and offers grabbing. The owned 10 card offers viewing instead.
		assertEquals("5元 1位好友可抢 抢卡", text(home, R.id.five_card_name_tv) + " "
				+ text(home, R.id.five_friend_tv) + " " + text(home, R.id.five_robcard_btn));
		assertEquals("10元 2位好友可抢 查看卡片", text(home, R.id.ten_card_name_tv) + " "
				+ text(home, R.id.ten_friend_tv) + " " + text(home, R.id.ten_robcard_btn));
		assertEquals("50元 需10位好友", text(home, R.id.fifty_card_name_tv) + " " + text(home, R.id.fifty_friend_tv));
		// The 10 card's button stays enabled for viewing. The 50 card's button is disabled because
		// 3 friends fall short of its 10.
		assertTrue(home.findViewById(R.id.ten_robcard_btn).isEnabled());
		assertFalse(home.findViewById(R.id.fifty_robcard_btn).isEnabled());

		((Button) home.findViewById(R.id.five_robcard_btn)).performClick();
		Intent card = shadowOf(home).getNextStartedActivity();
		assertEquals(EventCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(1, card.getIntExtra("cardid", 0));

		home.findViewById(R.id.layout_title_right).performClick();
		Intent rules = shadowOf(home).getNextStartedActivity();
		assertEquals(RuleAc.class.getName(), rules.getComponent().getClassName());
		RuleAc rule = Robolectric.buildActivity(RuleAc.class, rules).setup().get();
		// The shadow WebView records the last URL it was asked to load without fetching it, so the
		// assertion only checks which page RuleAc requests.
		assertEquals("http://m.cardapp.example/activity_rules.php",
				shadowOf((WebView) rule.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aCardScreenWithNoCardsLeftShowsNoCounts() {
		signIn(newAccount("我", 1));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EventCardActivity.class).putExtra("cardid", 1);
		EventCardActivity card = Robolectric.buildActivity(EventCardActivity.class, open).setup().get();
		// A successful reply (ok = 1) whose three lists are all non-null and empty, so this covers
		// the empty case, not null.
		EventCardListEntity none = new EventCardListEntity();
		none.ok = 1;
		none.cardRemain = new ArrayList<CardTypeInfo>();
		none.userCardLog = new ArrayList<WinCardInfo>();
		none.myCardInfo = new ArrayList<MyHasWinCardInfo>();

		// Called directly, with no request, to check that the 50 and 5 count rows are hidden when
		// no cards remain.
		card.showCardList(none);

		assertEquals(View.GONE, card.findViewById(R.id.fifty_count_rl).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.five_count_rl).getVisibility());
	}
}
