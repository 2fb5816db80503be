/*
 * Scrolls the topic list so that the row after replyIndex sits at the given offset from the top.
 */
package com.solmera.owl.modules.main.inside;

class ScrollToPositionRunnable implements Runnable {
	final ScrollSizeHandler owner;
	final int position;

	ScrollToPositionRunnable(ScrollSizeHandler owner,
			int position) {
		this.owner = owner;
		this.position = position;
	}

	public void run() {
		// The offset is the new list height that ScrollSizeHandler passes in as top.
		owner.activity.friendTopicList.getRefreshableView()
				.setSelectionFromTop(owner.activity.replyIndex + 1,
						this.position);
	}
}
