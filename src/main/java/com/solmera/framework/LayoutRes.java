/*
 * Hard-coded int constants for the toast layout and the zxinglib capture screen.
 */
package com.solmera.framework;

public final class LayoutRes {
		public final static int layout_toast = 2130903212; 

		public static final int zxinglib_capture = 2130903328;
}
