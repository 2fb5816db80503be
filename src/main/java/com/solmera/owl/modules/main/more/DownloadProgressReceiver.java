/*
 * Mirrors download broadcasts onto AboutActivity. While progress is below 100, it shows the
 * progress layout, hides the update button, sets the bar and writes a formatted received/total
 * text. At 100 or above, it hides the layout and shows the button again.
 */
package com.solmera.owl.modules.main.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solmera.framework.util.FileUtil;

/**
 * xy客户端下载广播接收类
 */
class DownloadProgressReceiver extends BroadcastReceiver {
	final AboutActivity activity;

	DownloadProgressReceiver(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras default to 0, which leads to the in-progress branch.
		int progress = intent.getIntExtra("progress", 0);
		long hasReceive = intent.getLongExtra("currentSize", 0);
		long totalSize = intent.getLongExtra("totalSize", 0);

		if (progress < 100) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.updateNowButton.setVisibility(View.GONE);
			activity.progressBar.setProgress(progress);
			String hasSend = FileUtil.formatFileSize(hasReceive);
			String total = FileUtil.formatFileSize(totalSize);
			activity.progressTipView.setText(hasSend + "/" + total);
		} else {
			activity.progressLayout.setVisibility(View.GONE);
			activity.updateNowButton.setVisibility(View.VISIBLE);
		}
	}

}
