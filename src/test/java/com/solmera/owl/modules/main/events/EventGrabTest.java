/*
 * Sends the event's three requests the way the app's screens do and checks the parsed replies
 * against the server state. post builds an HttpRequest carrying the user id under both personalID
 * and userID plus any extra name-value pairs. It parses the JSON reply into the given entity
 * through JsonCallback and polls until the callback has run. The single test grabs a card, grabs
 * the same card again, tries a card its friend count does not reach, then reads the list of won
 * cards and the remaining counts.
 */
package com.solmera.owl.modules.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solmera.framework.http.callback.JsonCallback;
import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.ServerTestBase;
import com.solmera.owl.entity.EventCardListEntity;
import com.solmera.owl.entity.MyWinCardInfo;
import com.solmera.owl.entity.RobCardEntity;
import com.solmera.stubs.server.Model.Account;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The event's requests as EventCardActivity and RobcardMainActivity send them, parsed into their
 * entities: the grab's ok=1 and ok=2 branches, and each card given once.
 */
public class EventGrabTest extends ServerTestBase {

	private static <T> T post(String url, Class<T> type, Object... params) {
		Context context = RuntimeEnvironment.getApplication();
		HttpRequest r = new HttpRequest(url);
		r.addParam("personalID", AppPrefs.getUserId(context));
		r.addParam("userID", AppPrefs.getUserId(context));
		// The extra parameters must come in name-value pairs, with each name a String; an odd
		// count reads past the end of the array.
		for (int i = 0; i < params.length; i += 2) {
			r.addParam((String) params[i], params[i + 1]);
		}
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		r.setListener(new JsonCallback() {
			@Override
			public void callback(Object obj) {
				reply.set(obj);
			}
		}.setBackType(type));
		r.start(context);
		idleUntil(() -> reply.get() != null);
		return type.cast(reply.get());
	}

	@Test
	public void grabGivesEachCardOnceAndTipsOtherwise() {
		Context context = RuntimeEnvironment.getApplication();
		Account a = state().accountByPhone("13800000001");
		AppPrefs.setUserId(a.id, context);
		AppPrefs.setToken(state().issueToken(a), context);
		// ApiUrls is initialized before getInstance is read, so that the URLs used below are set.
		ApiUrls.init(0);
		ApiUrls urls = ApiUrls.getInstance();

		RobCardEntity config = post(urls.activeConfig, RobCardEntity.class);
		assertEquals(config.msg, 1, config.ok);
		assertEquals(3, config.cardList.size());
		// This account has two friends, which is enough for the first card but not for the third,
		// hence enabled 1 and 0 below.
		assertEquals(2, config.friendNums);
		assertEquals(1, config.cardList.get(0).enabled);
		assertEquals(0, config.cardList.get(2).enabled);
		// The first card is the 5-point card, as cardValue confirms after the grab.
		int five = config.cardList.get(0).cardId;

		MyWinCardInfo won = post(urls.activeCard, MyWinCardInfo.class, "cardId", five);
		assertEquals(1, won.ok);
		assertEquals(5, won.cardValue);
		MyWinCardInfo again = post(urls.activeCard, MyWinCardInfo.class, "cardId", five);
		// ok=2 is the refusal branch, which carries tips instead of a card.
		assertEquals(2, again.ok);
		assertTrue(again.tips.length() > 0);
		// too few friends for the 50 card
		assertEquals(2, post(urls.activeCard, MyWinCardInfo.class, "cardId", config.cardList.get(2).cardId).ok);

		EventCardListEntity list = post(urls.activeDynamic, EventCardListEntity.class);
		assertEquals(1, list.myCardInfo.size());
		// The card number from the win is the one the list reports, so the list shows the card
		// actually given.
		assertEquals(won.cardNumber, list.myCardInfo.get(0).card_number);
		assertEquals(99, list.cardRemain.get(2).count);
		// Once this account holds the first card, its enabled value changes from 1 to 2.
		assertEquals(2, post(urls.activeConfig, RobCardEntity.class).cardList.get(0).enabled);
	}
}
