/*
 * The parsed state of the rob-card event: activeState says whether the cards can be used at all,
 * and each card's enabled code picks what its button does.
 */
package com.solmera.owl.entity;

import java.util.List;

/**
 * The rob-card event (Active activeConfig): its state, the next card time in epoch seconds, the
 * user's friend count and the three cards with the friends each needs.
 */
public class RobCardEntity extends BaseEntity {
	/** 1 finished; 0 and 1 both disable the cards */
	public int activeState;
	/**
	 * In epoch seconds, like startTime, so compare value * 1000 with a millisecond clock.
	 */
	public long nextCardTime;
	public long startTime;
	public int friendNums;
	public List<CardInfo> cardList;

	public static class CardInfo {
		public int cardId;
		/** 5/10/20/30/50 */
		public int cardValue;
		/** 1 grab, 2 check card, other disabled */
		public int enabled;
		/**
		 * The friends this card needs, to set beside the user's friendNums.
		 */
		public int friendCount;
	}
}
