/*
 * Click listener that asks EventCardActivity to load its card list on every click.
 */
package com.solmera.owl.modules.main.events;

import android.view.View;

class EventCardClickListener implements View.OnClickListener {
	final EventCardActivity activity;

	EventCardClickListener(EventCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCardList();
	}
}
