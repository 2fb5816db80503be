/*
 * Plain holder; which fields matter depends on ok: the card data or tips.
 */
package com.solmera.owl.entity;

/**
 * The answer to a grab (Active getCard): ok 1 gives the card, ok 2 a tip.
 */
public class MyWinCardInfo extends BaseEntity {
	public int cardValue;
	public String cardNumber;
	public String tips;
}
