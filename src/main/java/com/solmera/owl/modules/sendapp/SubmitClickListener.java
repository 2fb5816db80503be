/*
 * Submits the apps chosen in ChooseGameActivity. Each selected item gets the local address, port,
 * nickname, user id, version and file size. As host, the items join ShareAppManager.sharedApps
 * and, unless this is the first pick, are sent out through sendAppList. Otherwise the items are
 * sent to the host as message type 3. The first pick then opens SendAppChooseModelActivity; later
 * picks finish with result -1.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.AppPrefs;
import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.owl.util.AppManager;

import java.io.File;
import java.util.List;

class SubmitClickListener implements View.OnClickListener {
	final ChooseGameActivity activity;
	SubmitClickListener(ChooseGameActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View paramView) {
		 List<AppItem> items = activity.adapter.getSelectedItems();
		 for(AppItem item : items){
		 	 item.ip = ShareAppListActivity.localIp;
			 item.nickname = AppPrefs.getNickname(activity);
			 item.port = ShareSocketHelper.sharePort;
			 item.uid = AppPrefs.getUserId(activity)+"";
			 if(item.appIcon.startsWith("file:///")){
				 item.appIcon = item.appIcon.replace("file://", "");
			 }
			 try {
				// A failed lookup is only logged, and the item keeps whatever version it already
				// had.
				item.version = AppManager.getVersionCode(activity, item.packegName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				item.packegSize = (int)new File(item.pagkegAddr).length();
				// Bytes are scaled in decimal steps of 1000. For example, 2,500,000 bytes is
				// 0.0025 GB, one step gives 2.5 with count 1, and the result is "2.50 MB". A
				// 0-byte or missing file stays at count 0 and shows "0.00 GB". Files under 1 KB
				// reach count 3 and get no unit.
				double temSize = new File(item.pagkegAddr).length()/1000.0/1000.0/1000.0;
				int count = 0;
				while(temSize > 0 && temSize < 1.0){
					temSize = temSize * 1000;
					count++;
				}
				item.showPackegSize = String.format("%.2f", temSize);
				switch (count) {
				case 0:
					item.showPackegSize += " GB";
					break;
				case 1:
					item.showPackegSize += " MB";
					break;
				case 2:
					item.showPackegSize += " KB";
					break;
				default:
					break;
				}
			} catch (Exception e) {
				item.showPackegSize = "";
			}
		 }
		 // Only a host adds the items to the shared list; a non-host sends them to the host
		 // address instead.
		 if(activity.isHost){
			 ShareAppManager.sharedApps.addAll(items);
			 if(!activity.isFirst){
				 ShareAppManager manager = new ShareAppManager();
				 manager.sendAppList(items);
			 }
		 }
		 else {
			 ShareSocketHelper.getSocket().sendAsync(ShareAppListActivity.hostAddress, ShareSocketHelper.sharePort, 3, items);
		 }
		 // The isFirst flag chooses between moving on to the next screen, which passes the ip and
		 // port extras along, and returning to the caller.
		 if(activity.isFirst){
			 Intent intent = new Intent(activity, SendAppChooseModelActivity.class);
			 intent.putExtra("ip", activity.getIntent().getStringExtra("ip"));
			 intent.putExtra("port", activity.getIntent().getIntExtra("port", 0));
			 activity.startActivity(intent);
			 activity.finish();
		 }
		 else {
			 activity.setResult(-1);
			 activity.finish();
		 }
	}
}
