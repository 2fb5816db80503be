/*
 * Progress dialog that replaces the stock look with R.layout.progress, turns off window dimming,
 * and leaves the spinner and optional text to LoadingDialogShowListener once the dialog appears.
 * setLoadingText must be called before show, because the text is read only in onShow.
 */
package com.solmera.owl.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.solmera.owl.R;

public class LoadingDialog extends ProgressDialog {
	boolean showText = false;
	String loadingText;
	final static Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

	public LoadingDialog(Context context,boolean showText) {
		super(context);
		this.setCancelable(true);
		this.showText = showText;
	}

	public void setLoadingText(String text){
		this.loadingText = text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.progress);
		clearDimAmount();
		this.setOnShowListener(new LoadingDialogShowListener(this));
	}
	/*
	 * 去除dialog的背景色
	 */
	private void clearDimAmount() {
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// A dim amount of zero leaves the content behind the dialog at full brightness.
		lp.dimAmount = 0.0f;
		w.setAttributes(lp);
	}

}
