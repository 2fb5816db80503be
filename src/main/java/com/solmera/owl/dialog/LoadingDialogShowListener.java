/*
 * Runs when a LoadingDialog appears: spins the mAnimView image without end and, if the dialog was
 * built with showText, reveals mLoadingTxt and fills it with loadingText when that is set. Any
 * exception, such as one from a missing view, is printed and swallowed, so onShow never throws.
 */
package com.solmera.owl.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.R;

class LoadingDialogShowListener implements DialogInterface.OnShowListener{
	final LoadingDialog dialog;

	LoadingDialogShowListener(LoadingDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		try {
			ImageView imageview = (ImageView) this.dialog
					.findViewById(R.id.mAnimView);
			// Two full turns about the image's centre in each 1200 ms cycle, linear and restarting
			// forever, which is a steady 600 ms per turn.
			RotateAnimation animation = new RotateAnimation(0.0f, 720.0f,
					Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(LoadingDialog.LINEAR_INTERPOLATOR);
			animation.setDuration(1200L);
			animation.setRepeatCount(-1);
			animation.setRepeatMode(Animation.RESTART);
			imageview.startAnimation(animation);

			if (this.dialog.showText) {
				TextView txt = (TextView) this.dialog.findViewById(R.id.mLoadingTxt);
				txt.setVisibility(View.VISIBLE);
				if (this.dialog.loadingText != null) {
					txt.setText(this.dialog.loadingText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
