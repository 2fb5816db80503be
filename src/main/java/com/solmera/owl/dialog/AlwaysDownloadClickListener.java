/*
 * Handles the confirm button of ConfirmDialog: starts DownloadService with action 0, the dialog's
 * AppInfo and the always-download flag, then closes the dialog.
 */
package com.solmera.owl.dialog;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.entity.AppInfo;
import com.solmera.owl.service.DownloadService;

class AlwaysDownloadClickListener implements View.OnClickListener{

	final ConfirmDialog confirmDialog;
	
	AlwaysDownloadClickListener(ConfirmDialog confirmDialog){
		this.confirmDialog = confirmDialog;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(confirmDialog.getApplicationContext(), DownloadService.class);
		intent.putExtra("action", 0);
		intent.putExtra(AppInfo.KEY_THIS, confirmDialog.appInfo);
		// Only this path sends the flag; the cancel button and the back key start the service with
		// action 1 and no flag.
		intent.putExtra("is_always_download", true);
		confirmDialog.getApplicationContext().startService(intent);
		confirmDialog.finish();
	}

}
