/*
 * Opens GameDetailAc for one list entry when its row is tapped, passing both the package name and
 * the entry itself.
 */
package com.solmera.owl.modules.main.outside;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.main.game.GameDetailAc;

class GameDetailClickListener implements View.OnClickListener {

	final AppListAdapter2 adapter;
	final AppInfo appInfo;
	
	GameDetailClickListener(AppListAdapter2 adapter, AppInfo appInfo) {
		this.adapter = adapter;
		this.appInfo = appInfo;
	}
	
	@Override
	public void onClick(View v) {
		// downloadFrom is read at tap time, so a later setDownloadFrom on the adapter still
		// applies.
		appInfo.downloadFrom = adapter.downloadFrom;
		Intent in = new Intent(v.getContext(), GameDetailAc.class);
		in.putExtra("packageName", appInfo.packageName);
		in.putExtra("appinfo", appInfo);
		v.getContext().startActivity(in);
	}

}
