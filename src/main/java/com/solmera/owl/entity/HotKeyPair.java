/*
 * Plain holder; one instance for each word in HotKeyResp.list.
 */
package com.solmera.owl.entity;

/**
 * One hot search word.
 */
public class HotKeyPair {
	public String keys;
}
