/*
 * Each value is a bit set: bit 1 for down and bit 2 for up, with BOTH holding both.
 */
package com.solmera.framework.widget.pull2refresh;

/**
 * The directions a pull-to-refresh view may be pulled in. The value of a single direction is what
 * PullRefreshListener.onRefresh receives: 1 for a pull down from the top, 2 for a pull up from the
 * bottom.
 */
public enum Mode {
	DISABLED(0),
	PULL_DOWN_TO_REFRESH(1),
	PULL_UP_TO_REFRESH(2),
	BOTH(3);

	final int value;

	Mode(int value) {
		this.value = value;
	}

	boolean canPullDown() {
		// BOTH gives 3 & 1 = 1, so it allows a pull down. PULL_UP_TO_REFRESH gives 2 & 1 = 0, so
		// it does not.
		return (value & PULL_DOWN_TO_REFRESH.value) != 0;
	}

	boolean canPullUp() {
		return (value & PULL_UP_TO_REFRESH.value) != 0;
	}
}
