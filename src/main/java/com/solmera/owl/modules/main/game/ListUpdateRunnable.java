/*
 * Hides the loading animation; before ListInitRunnable has run, loadingDialog is null and nothing
 * happens.
 */
package com.solmera.owl.modules.main.game;

class ListUpdateRunnable implements Runnable {
	final GameDetailAc activity;

	ListUpdateRunnable(GameDetailAc activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.loadingDialog != null){
			activity.loadingDialog.hide();
		}
	}
}
