/*
 * Holds two hard-coded int constants for zxinglib string entries.
 */
package com.solmera.framework;

public final class StringRes {
	public static final int zxinglib_app_name = 2131361792;
	public static final int zxinglib_msg_default_status = 2131361793;
}
