/*
 * Plain holder; each list item wraps one word in its keys field.
 */
package com.solmera.owl.entity;

import java.util.ArrayList;

/**
 * The reply of hostKeys and appRand: the hot search words.
 */
public class HotKeyResp extends BaseEntity {
	public ArrayList<HotKeyPair> list;
}
