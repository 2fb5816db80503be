/*
 * Holds one hard-coded int constant, zxinglib_beep, and no other members.
 */
package com.solmera.framework;

public final class RawRes {
	public static final int zxinglib_beep = 2131099648;
}
