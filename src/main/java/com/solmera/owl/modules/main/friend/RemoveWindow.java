/*
 * Delayed task that hides the side bar's floating letter through removeWindow.
 */
package com.solmera.owl.modules.main.friend;

class RemoveWindow implements Runnable {

	final AllQuickAlphabeticBar owner;

	RemoveWindow(AllQuickAlphabeticBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.removeWindow();
	}
}
