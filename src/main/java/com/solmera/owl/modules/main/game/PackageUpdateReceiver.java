/*
 * Reacts only to update type 1, read from "update_up_type" (default 0). It clears the new-install
 * flag of the matching app in the third game list, sorts that list again, and notifies both
 * adapters for that section; other types are ignored.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

class PackageUpdateReceiver extends BroadcastReceiver {
	final GameFragment fragment;

	PackageUpdateReceiver(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final int updateType = intent.getIntExtra("update_up_type", 0);
		final String packageName = intent.getStringExtra("packageName");

		switch (updateType) {
		case 1:
			if (fragment.gameAdapters[2] != null && fragment.gameLists[2] != null) {
			    // indexOf relies on AppInfo.equals, and this probe carries only the package name.
			    AppInfo app = new AppInfo();
			    app.packageName = packageName;
			    int index = fragment.gameLists[2].indexOf(app);
                if (index != -1) {
                    fragment.gameLists[2].get(index).isNewInstall = 0;
                }
			    // The list is sorted and redrawn even when no app matched; after the flag is
			    // cleared, the comparator no longer puts that app among the new-first items.
			    fragment.sortAppList(fragment.gameLists[2], fragment.getActivity());
				fragment.gameAdapters[2].notifyDataSetChanged();
				if (fragment.expandedAdapters[2] != null) {
				    fragment.expandedAdapters[2].notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

}
