/*
 * Plain holder pairing a card type's name with its remaining count.
 */
package com.solmera.owl.entity;

/**
 * The cards left of one type.
 */
public class CardTypeInfo {
	public int count;
	public String cardName;
}
