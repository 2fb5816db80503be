/*
 * Drives FriendDetailActivity, opened with userID and nickname extras, for a friend, a stranger,
 * and a friend with a topic. For the friend it checks the header that joins remark and contact
 * name, opens FriendCardActivity, and follows its remark and QR actions. For the stranger it
 * checks that add replaces the card button, and that the added tip replaces add after tapping it.
 * For the topic it posts a comment through the comment bar and checks both the server state and
 * the new CommentRow in the activity's items.
 */
package com.solmera.owl.modules.main.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmera.framework.util.Md5Utils;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.Application;
import com.solmera.owl.R;
import com.solmera.owl.entity.Contact;
import com.solmera.owl.modules.main.inside.listitem.CommentRow;
import com.solmera.owl.modules.main.inside.listitem.TopicListItem;
import com.solmera.owl.modules.main.more.ChangeRemarkActivity;
import com.solmera.owl.modules.main.more.MoreMyQrCodeActivity;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A profile (FriendDetailActivity) and a friend's card (FriendCardActivity). */
public class FriendDetailActivityTest extends FriendsTestBase {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void friendsProfileOpensTheCardWithRemarkAndQrCode() {
		Account me = newAccount("我", 1);
		Account hong = newAccount("小红", 2);
		befriend(me, hong);
		// The remark and signature are written onto the server accounts under the state lock,
		// before the screens fetch them.
		synchronized (state()) {
			me.remarks.put(hong.id, "红红");
			hong.sign = "拼图达人";
		}
		Contact contact = new Contact();
		contact.name = "小红";
		((Application) RuntimeEnvironment.getApplication()).getContactMap().put(Md5Utils.md5("+86" + hong.phone), contact);
		signIn(me);

		Intent open = new Intent().putExtra("userID", hong.id).putExtra("nickname", hong.nickname);
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
		// The card button appears only after the profile's asynchronous load decides hong is a
		// friend.
		idleUntil(() -> detail.findViewById(R.id.friend_card_btn).getVisibility() == View.VISIBLE);
		assertEquals("红红(小红)", text(detail, R.id.name_tip));
		assertEquals(View.GONE, detail.findViewById(R.id.add_friend_btn).getVisibility());

		detail.findViewById(R.id.friend_card_btn).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		FriendCardActivity card = Robolectric.buildActivity(FriendCardActivity.class, next).setup().get();
		idleUntil(() -> text(card, R.id.nid_tip).equals(String.valueOf(hong.id)));
		assertEquals("红红(小红)", text(card, R.id.name_tip));
		// hong was created with sex 2, which the card shows as 女. The contact tip appears because
		// of the map entry above.
		assertEquals("女", text(card, R.id.sex_tip));
		assertEquals("拼图达人", text(card, R.id.sig_tip));
		assertEquals("通讯录好友", text(card, R.id.contact_friend_tip));

		// changeRemark and scanBarCode are the card's click handlers, called with a null view.
		// Each started screen is read from the shadow and not built. The remark intent carries the
		// current remark, 红红.
		card.changeRemark(null);
		Intent remark = shadowOf(card).getNextStartedActivity();
		assertEquals(ChangeRemarkActivity.class.getName(), remark.getComponent().getClassName());
		assertEquals(hong.id, remark.getIntExtra("userID", 0));
		assertEquals("红红", remark.getStringExtra("remark"));
		card.scanBarCode(null);
		Intent qr = shadowOf(card).getNextStartedActivity();
		assertEquals(MoreMyQrCodeActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("小红", qr.getStringExtra("userName"));
	}

	@Test
	public void strangersProfileAsksToBeFriends() {
		Account me = newAccount("我", 1);
		Account stranger = newAccount("路人甲", 1);
		signIn(me);
		Intent open = new Intent().putExtra("userID", stranger.id).putExtra("nickname", stranger.nickname);
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
		// For a non-friend, the add button appears after loading while the card button stays gone.
		idleUntil(() -> detail.findViewById(R.id.add_friend_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.friend_card_btn).getVisibility());

		detail.findViewById(R.id.add_friend_btn).performClick();
		idleUntil(() -> detail.findViewById(R.id.already_added_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.add_friend_btn).getVisibility());
	}

	@Test
	public void friendsTopicIsCommentedFromTheProfile() {
		Account me = newAccount("我", 1);
		Account hong = newAccount("小红", 2);
		befriend(me, hong);
		// The topic is inserted directly with a fresh id from the state, owned by hong and
		// timestamped now.
		Topic topic = new Topic();
		synchronized (state()) {
			topic.id = state().nextId();
			topic.ownerId = hong.id;
			topic.content = "今天通关了";
			topic.time = System.currentTimeMillis();
			state().topics.add(topic);
		}
		signIn(me);
		Intent open = new Intent().putExtra("userID", hong.id).putExtra("nickname", hong.nickname);
		FriendDetailActivity detail = Robolectric.buildActivity(FriendDetailActivity.class, open).setup().get();
		// items is filled asynchronously. Its first entry must be the topic row.
		idleUntil(() -> detail.items.size() > 0);
		ChatItem row = detail.items.get(0);
		assertTrue(row instanceof TopicListItem);

		detail.postComment(row);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_parent).getVisibility());
		((EditText) detail.findViewById(R.id.comment_edit_text)).setText("厉害");
		detail.findViewById(R.id.comment_view).performClick();
		// The row count is taken before sending, so the wait detects exactly one new row. With a
		// single topic, the new CommentRow lands at index 1.
		int rows = detail.items.size();
		idleUntil(() -> detail.items.size() == rows + 1);
		// The topic's comments are read under the state lock.
		synchronized (state()) {
			assertEquals("厉害", topic.comments.get(0).content);
			assertEquals(me.id, topic.comments.get(0).ownerId);
		}
		assertTrue(detail.items.get(1) instanceof CommentRow);
	}
}
