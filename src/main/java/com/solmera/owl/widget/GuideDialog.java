/*
 * Shows a one-off tip bubble. Each show method inflates dialog_newguide, puts the tip into tip_txt
 * over a background drawable, and opens it as a Dialog placed by window offsets. A tap on the
 * bubble or outside it dismisses it. Each call creates a new Dialog and replaces the stored one,
 * so dismiss and isShowing apply to the latest one and need some show method to have run first.
 */
package com.solmera.owl.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmera.owl.R;

/**
 * 引导浮层
 */
public class GuideDialog {
	private Dialog dialog;
	Activity activity;

	/**
	 * 显示在指定位置
	 */
	public void showGuideAt(Activity activity, int x, int y, int bgResId,
			int tip) {
		this.activity = activity;
		LayoutInflater lif = LayoutInflater.from(activity);
		LinearLayout content = (LinearLayout) lif.inflate(
				R.layout.dialog_newguide, null);
		content.setOnClickListener(new GuideDismissListener(this));
		content.setBackgroundResource(bgResId);
		TextView txt = (TextView) content.findViewById(R.id.tip_txt);
		// tip is an int, so setText treats it as a string resource id.
		txt.setText(tip);

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// With top-left gravity, x and y are pixel offsets from the top-left corner of the window
		// area.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		// setAttributes applies the changed offsets to the window before it is shown.
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 显示在居中偏移位置
	 */
	public void showGuideWithMargin(Activity activity, int x, int y, int tip) {
		this.activity = activity;
		LayoutInflater lif = LayoutInflater.from(activity);
		LinearLayout content = (LinearLayout) lif.inflate(
				R.layout.dialog_newguide, null);
		content.setOnClickListener(new GuideMarginDismissListener(this));
		// This variant uses a fixed background drawable and takes no bgResId.
		content.setBackgroundResource(R.drawable.all_xin02_left);
		TextView txt = (TextView) content.findViewById(R.id.tip_txt);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txt
				.getLayoutParams();
		// The value is in raw pixels: a 20px left margin for the text, whatever the screen
		// density.
		params.setMargins(20, 0, 0, 0);
		txt.setLayoutParams(params);
		txt.setText(tip);

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// The bubble is centered horizontally, so x shifts it from the center and y from the top.
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 显示在指定位置
	 */
	public void showGuideWithText(Activity activity, int x, int y,
			int bgResId, String tip) {
		this.activity = activity;
		LayoutInflater lif = LayoutInflater.from(activity);
		LinearLayout content = (LinearLayout) lif.inflate(
				R.layout.dialog_newguide, null);
		content.setOnClickListener(new GuideTextDismissListener(this));
		content.setBackgroundResource(bgResId);
		TextView txt = (TextView) content.findViewById(R.id.tip_txt);
		// Works like showGuideAt, but the tip arrives as ready text instead of a resource id.
		txt.setText(tip);

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Throws if called before any show method, since dialog is still null then.
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}
}
