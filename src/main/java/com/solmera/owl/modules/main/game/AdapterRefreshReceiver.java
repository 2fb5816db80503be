/*
 * Broadcast receiver that redraws the fragment's third game section. It notifies gameAdapters[2],
 * and only when that adapter exists does it also notify expandedAdapters[2], so the collapsed and
 * expanded views change together.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterRefreshReceiver extends BroadcastReceiver {
	
	final GameFragment fragment;
	
	AdapterRefreshReceiver(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.gameAdapters[2] != null) {
			fragment.gameAdapters[2].notifyDataSetChanged();
			if (fragment.expandedAdapters[2] != null) {
				fragment.expandedAdapters[2].notifyDataSetChanged();
			}
		}
	}

}
