/*
 * Handles the cancel button of ConfirmDialog: starts DownloadService with action 1 and the
 * dialog's AppInfo, then finishes the dialog. Pressing back in ConfirmDialog sends the same
 * intent.
 */
package com.solmera.owl.dialog;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadService;

class ConfirmDownloadClickListener implements View.OnClickListener{
	final ConfirmDialog confirmDialog;
	
	ConfirmDownloadClickListener(ConfirmDialog confirmDialog){
		this.confirmDialog = confirmDialog;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(
				confirmDialog.getApplicationContext(), DownloadService.class);
		intent.putExtra("action", 1);
		intent.putExtra(AppInfo.KEY_THIS, confirmDialog.appInfo);
		confirmDialog.getApplicationContext().startService(intent);
		confirmDialog.finish();
		
	}
}
