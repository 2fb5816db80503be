/*
 * Drives the me and more tabs of `MainActivity` against server state seeded under its lock. The
 * badges and rows the tabs show are checked against what was seeded. The tabs are built lazily
 * when their radio button is tapped, so each test taps, waits for a view that only the loaded tab
 * shows, and only then asserts. Tapping a row is checked only for which activity it starts.
 */
package com.solmera.owl.modules.main.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ChatMessage;
import com.solmera.stubs.server.Model.Comment;
import com.solmera.stubs.server.Model.OwnedApp;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The me and more tabs of the main screen, their badges from moreMain and their rows. */
public class MeAndMoreTabsTest extends MoreTestSupport {

	@Test
	public void meTabShowsTheUserAndHisBadgesAndOpensHisComments() {
		Account other = newAccount("小红");
		Account me = signIn("小鹿");
		// Seeds the server under its lock, the same monitor the support helpers take, so that no
		// request is served against half-built records.
		synchronized (state()) {
			// One chat from the other account to me gives the secret-chat badge its "1".
			ChatMessage letter = new ChatMessage();
			letter.fromId = other.id;
			letter.toId = me.id;
			state().chats.add(letter);
			// A topic of mine holding one comment by someone else gives the my-comments badge its
			// "1".
			Topic mine = new Topic();
			mine.ownerId = me.id;
			mine.packageName = "com.owlgames.starfarm";
			Comment reply = new Comment();
			reply.ownerId = other.id;
			mine.comments.add(reply);
			state().topics.add(mine);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_me).performClick();
		// The me tab is not the first one: its fragment (and so the badge) comes once the tap's
		// transaction has run on the main looper.
		idleUntil(() -> main.findViewById(R.id.new_my_comment_msg_count) != null
				&& main.findViewById(R.id.new_my_comment_msg_count).getVisibility() == View.VISIBLE);

		assertEquals("1", ((TextView) main.findViewById(R.id.new_my_comment_msg_count)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.me_secret_chat_count_tv)).getText().toString());
		assertEquals("小鹿", ((TextView) main.findViewById(R.id.me_me_name_tv)).getText().toString());
		// The account row shows the phone number, which `newAccount` also uses as the login name.
		assertEquals("XY帐号：" + me.phone, ((TextView) main.findViewById(R.id.me_me_account_tv)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.set_count).getVisibility());
		main.findViewById(R.id.more_myComment).performClick();
		assertEquals(MoreMyCommentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void moreTabCountsTheFriendsNewsAndOffersAPasswordToAnAccountWithoutOne() {
		Account friend = newAccount("小强");
		Account qq = newAccount("QQ用户");
		synchronized (state()) {
			OwnedApp game = new OwnedApp();
			game.packageName = "com.owlgames.rocketrun";
			// The friend's game was installed 3600 seconds, one hour, before the server's now,
			// which makes it the single news item counted as "1" on the more tab.
			game.installedAt = state().nowSeconds() - 3600;
			friend.apps.put(game.packageName, game);
			state().makeFriends(qq, friend);
			// Clearing the phone after the friendship is made leaves an account with no phone. For
			// such an account the more tab shows `edit_pwd_btn`, the view the wait below watches
			// for.
			qq.phone = null;
		}
		signIn(qq);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_more).performClick();
		idleUntil(() -> main.findViewById(R.id.edit_pwd_btn) != null
				&& main.findViewById(R.id.edit_pwd_btn).getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, main.findViewById(R.id.set_count).getVisibility());
		assertEquals("1", ((TextView) main.findViewById(R.id.dynamic_count)).getText().toString());
		main.findViewById(R.id.edit_pwd_btn).performClick();
		assertEquals(ChangePwdActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.more_personalConfig).performClick();
		assertEquals(MorePersonalConfigActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
