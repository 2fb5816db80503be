/*
 * Reply entities extend this so callers can check ok first.
 */
package com.solmera.owl.entity;

/**
 * The fields every reply carries: ok is the result code (1 is success) and msg a text for the user.
 */
public class BaseEntity {
	public int ok;
	public String msg;
}
