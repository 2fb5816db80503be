/*
 * Refreshes the ranking list when a download-state broadcast concerns an app that is currently
 * shown.
 */
package com.solmera.owl.modules.main.outside;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.entity.AppInfo;

class DownloadReceiver extends BroadcastReceiver {
	final RankFragment fragment;

	DownloadReceiver(RankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppInfo app = (AppInfo) intent.getParcelableExtra("appinfo");
		// The type defaults to 0 when the extra is missing, so only broadcasts that explicitly
		// carry type 1 cause a redraw.
		int type = intent.getIntExtra("download_type_change", 0);

		// The match uses AppInfo's equality against the rows in appList.
		if (type == 1 && fragment.appList.indexOf(app) != -1) {
			fragment.rankAdapter.notifyDataSetChanged();
		}
	}
}
