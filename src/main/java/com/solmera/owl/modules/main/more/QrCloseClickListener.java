/*
 * Finishes MoreMyQrCodeActivity when its view is tapped, which closes that screen.
 */
package com.solmera.owl.modules.main.more;

import android.view.View;

class QrCloseClickListener implements View.OnClickListener {
	final MoreMyQrCodeActivity activity;

	QrCloseClickListener(MoreMyQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
