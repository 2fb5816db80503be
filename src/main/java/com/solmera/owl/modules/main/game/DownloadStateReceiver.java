/*
 * Keeps the fragment's three game lists and their adapters in step with the AppInfo carried by
 * download-change broadcasts. List lookups use indexOf, so matching relies on AppInfo's equals.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

class DownloadStateReceiver extends BroadcastReceiver {
	final GameFragment owner;

	DownloadStateReceiver(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppInfo downInfo = (AppInfo) intent
				.getParcelableExtra("appinfo");
		// A missing extra defaults to 0, and only 1 is handled, so other intents change nothing.
		int downType = intent.getIntExtra("download_type_change", 0);

		if (downType == 1) {
			if (owner.gameAdapters[2] != null
					&& owner.gameLists[2].indexOf(downInfo) != -1) {

				// An entry with state 0 is removed from list 2, and the page indicators are
				// rebuilt from the pager's new count.
				if (downInfo.state == 0) {
					owner.gameLists[2].remove(downInfo);

					owner.setupIndicators(
							owner.pagers[2].getAdapter().getCount(),
							owner.indicatorLayouts[2],
							owner.pagers[2]);
				}

				if (owner.gameAdapters[2] != null) {
					owner.gameAdapters[2].notifyDataSetChanged();
				}
				if (owner.expandedAdapters[2] != null) {
					owner.expandedAdapters[2].notifyDataSetChanged();
				}
			}

			if (downInfo.state == 6) {
				int index = owner.gameLists[2].indexOf(downInfo);

				// State 6 puts an unknown app at the front of list 2, or copies the state onto the
				// stored instance when it is already listed.
				if (index == -1) {
					owner.gameLists[2].add(0, downInfo);
				} else {
					AppInfo localInfo = (AppInfo) owner.gameLists[2].get(index);
					localInfo.state = downInfo.state;
				}

				if (owner.gameAdapters[2] != null) {
					owner.gameAdapters[2].notifyDataSetChanged();
				}

			}

			// Lists 0 and 1 are only redrawn, never changed, and only when they contain the app.
			if (owner.gameAdapters[0] != null
					&& owner.gameLists[0].indexOf(downInfo) != -1) {
				owner.gameAdapters[0].notifyDataSetChanged();
			}

			if (owner.gameAdapters[1] != null
					&& owner.gameLists[1].indexOf(downInfo) != -1) {
				owner.gameAdapters[1].notifyDataSetChanged();
			}
		}

	}
}
