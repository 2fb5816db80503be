/*
 * Plain holder; each list has its own item type: WinCardInfo, CardTypeInfo and MyHasWinCardInfo.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * One card of the event (Active activeDynamic): the others' wins, the cards left per type and the
 * user's own cards.
 */
public class EventCardListEntity extends BaseEntity {
	public ArrayList<WinCardInfo> userCardLog;
	public ArrayList<CardTypeInfo> cardRemain;
	public ArrayList<MyHasWinCardInfo> myCardInfo;
}
