/*
 * Toggles the selection of a row's app on click. It keeps the adapter's selectedMap and the static
 * selectedApps map in step and sets the row's check mark to match. A newly selected app becomes an
 * AppItem that copies the label, package name, file path and icon of its AppInfo.
 * SubmitClickListener fills in the remaining fields later.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;
import android.widget.ImageView;

import com.solmera.owl.R;
import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.modules.sendapp.entity.AppItem;

class ItemClickListener implements View.OnClickListener {
	final AppSelectAdapter adapter;
	final int position;
	ItemClickListener(AppSelectAdapter adapter, int index) {
		this.adapter = adapter;
		this.position = index;
	}
	@Override
	public void onClick(View v) {
		ImageView checkMark = (ImageView) v.findViewById(R.id.game_selected);
		// Membership is checked in this adapter's selectedMap, not in the static map that getView
		// reads for the check mark.
		if(adapter.selectedMap.containsKey(adapter.apps.get(position).packageName)){
			adapter.selectedMap.remove(adapter.apps.get(position).packageName);
			AppSelectAdapter.selectedApps.remove(adapter.apps.get(position).packageName);
			checkMark.setSelected(false);
		}
		else {
			AppItem item = new AppItem();
			AppInfo localAppInfo = adapter.apps.get(position);
            item.appName = localAppInfo.appLabel;
            item.packegName = localAppInfo.packageName;
            item.pagkegAddr = localAppInfo.file;
            item.appIcon = localAppInfo.img;
            AppSelectAdapter.selectedApps.put(item.packegName, item);
            adapter.selectedMap.put(item.packegName, item);
            checkMark.setSelected(true);
		}
	}
}
