/*
 * Plain holder; card_id and card_number are separate values.
 */
package com.solmera.owl.entity;

/**
 * A card the user has won.
 */
public class MyHasWinCardInfo {
	public String card_number;
	public int cardValue;
	public int card_id;
}
