/*
 * Holds three hard-coded int constants: fling_x, font_size and offset_x.
 */
package com.solmera.framework;

public final class MiscRes {
	
	public static final int fling_x = 2131296256;
	public static final int font_size = 2131296257;
	public static final int offset_x = 2131296258;
}
