package com.solmera.stubs.server;

/*
 * Stands in for the backend's rob-card event (c=Active): the event's state and the three cards
 * (activeConfig), one card's remaining counts, the others' wins and the user's own cards
 * (activeDynamic), and grabbing a card (getCard), computed from ServerState.cards and cardGrants.
 * A card needs value/5 friends; a new card is given every hour.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmera.stubs.server.Model.Account;
import com.solmera.stubs.server.Model.ActivityCard;
import com.solmera.stubs.server.Model.CardGrant;
import com.solmera.stubs.server.Routes.Access;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class EventRoutes {
	static final long CARD_PERIOD_S = 3600L;

	private EventRoutes() {
	}

	static void register(Routes routes) {
		routes.add("Active", "activeConfig", Access.USER, EventRoutes::config);
		routes.add("Active", "activeDynamic", Access.USER, EventRoutes::dynamic);
		routes.add("Active", "getCard", Access.USER, EventRoutes::grab);
	}

	static int friendsNeeded(ActivityCard card) {
		return card.value / 5;
	}

	static List<ActivityCard> byValue(ServerState state, boolean descending) {
		List<ActivityCard> cards = new ArrayList<ActivityCard>(state.cards);
		cards.sort(Comparator.comparingInt((ActivityCard c) -> c.value));
		if (descending) {
			java.util.Collections.reverse(cards);
		}
		return cards;
	}

	static CardGrant grantOf(ServerState state, int userId, int cardId) {
		for (CardGrant g : state.cardGrants) {
			if (g.userId == userId && g.cardId == cardId) {
				return g;
			}
		}
		return null;
	}

	/**
	 * personalID, userID → {ok, activeState (1 over: no card left; 2 running), nextCardTime and
	 * startTime (epoch s), friendNums, cardList:[{cardId, cardValue, enabled (1 grab, 2 own,
	 * 0 not yet), friendCount}]} by value, smallest first.
	 */
	static synchronized Reply config(Request req, ServerState state) {
		Account me = req.caller;
		int friends = state.friendsOf(me).size();
		long now = state.nowSeconds();
		int left = 0;
		JsonArray list = new JsonArray();
		for (ActivityCard c : byValue(state, false)) {
			left += c.remaining;
			JsonObject o = new JsonObject();
			o.addProperty("cardId", c.id);
			o.addProperty("cardValue", c.value);
			int enabled = grantOf(state, me.id, c.id) != null ? 2
					: friends >= friendsNeeded(c) && c.remaining > 0 ? 1 : 0;
			o.addProperty("enabled", enabled);
			o.addProperty("friendCount", friendsNeeded(c));
			list.add(o);
		}
		return Reply.ok().put("activeState", left > 0 ? 2 : 1)
				.put("nextCardTime", (now / CARD_PERIOD_S + 1) * CARD_PERIOD_S)
				.put("startTime", now / CARD_PERIOD_S * CARD_PERIOD_S)
				.put("friendNums", friends).put("cardList", list);
	}

	/**
	 * personalID, userID → {ok, cardRemain:[{cardName, count}] by value, largest first,
	 * userCardLog:[{nickname, cardValue}] of the others' wins, latest first,
	 * myCardInfo:[{card_id, card_number, cardValue}]}.
	 */
	static synchronized Reply dynamic(Request req, ServerState state) {
		int me = req.caller.id;
		JsonArray remain = new JsonArray();
		for (ActivityCard c : byValue(state, true)) {
			JsonObject o = new JsonObject();
			o.addProperty("cardName", c.name);
			o.addProperty("count", c.remaining);
			remain.add(o);
		}
		JsonArray log = new JsonArray();
		JsonArray mine = new JsonArray();
		for (int i = state.cardGrants.size() - 1; i >= 0; i--) {
			CardGrant g = state.cardGrants.get(i);
			JsonObject o = new JsonObject();
			if (g.userId == me) {
				o.addProperty("card_id", g.cardId);
				o.addProperty("card_number", g.number);
				o.addProperty("cardValue", g.value);
				mine.add(o);
			} else {
				Account a = state.account(g.userId);
				o.addProperty("nickname", a == null ? "" : a.nickname);
				o.addProperty("cardValue", g.value);
				log.add(o);
			}
		}
		return Reply.ok().put("cardRemain", remain).put("userCardLog", log).put("myCardInfo", mine);
	}

	/**
	 * personalID, userID, cardId → ok 1 {cardValue, cardNumber}: the next card of that type, given
	 * once; ok 2 {tips}: already owned, too few friends, or none left; ok 0: no such card.
	 */
	static synchronized Reply grab(Request req, ServerState state) {
		Account me = req.caller;
		int cardId = req.integer("cardId", 0);
		ActivityCard card = null;
		for (ActivityCard c : state.cards) {
			if (c.id == cardId) {
				card = c;
			}
		}
		if (card == null) {
			return Reply.of(0, "没有这张卡");
		}
		String tips = null;
		if (grantOf(state, me.id, cardId) != null) {
			tips = "你已经抢到过这张卡了";
		} else if (state.friendsOf(me).size() < friendsNeeded(card)) {
			tips = "好友还不够" + friendsNeeded(card) + "位，快去邀请吧";
		} else if (card.remaining <= 0) {
			tips = "这张卡已经被抢完了";
		}
		if (tips != null) {
			return Reply.of(2, "").put("tips", tips);
		}
		CardGrant g = new CardGrant();
		g.userId = me.id;
		g.cardId = card.id;
		g.value = card.value;
		g.number = String.format("%02d%08d", card.id, card.remaining);
		card.remaining--;
		state.cardGrants.add(g);
		return Reply.ok().put("cardValue", g.value).put("cardNumber", g.number);
	}
}
