/*
 * Collects button specs through the add methods, then show builds one full-width 50dp Button per
 * ButtonItem, in list order, inside the inflated alert_dialog layout and opens it as a Dialog
 * offset down by the display height. Each button gets a ButtonClickListener, which runs the item's
 * listener and then dismisses the dialog. Buttons must be added before show, which reads the list
 * once. dismiss needs a prior show, because the Dialog is only created there.
 */
package com.solmera.owl.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;

import java.util.ArrayList;

/**
 * 从底部弹出的按钮列表对话框
 */
public class ButtonDialog implements OnClickListener {
	/**
	 * Replaced on every show, so dismiss and the button listeners act on the most recently shown
	 * dialog.
	 */
	Dialog dialog;
	private LinearLayout buttonContainer;
	public ArrayList<ButtonItem> buttons = new ArrayList<ButtonItem>();

	public void clear() {
		if (buttonContainer != null) {
			buttonContainer.removeAllViewsInLayout();
		}
		// Drops all added specs, so the next show builds only buttons added afterwards.
		buttons.clear();
	}

	public void show(Activity activity) {
		int padding = (int) DensityUtils.dpToPx(20, activity);

		LayoutInflater lif = LayoutInflater.from(activity);
		LinearLayout content = (LinearLayout) lif.inflate(
				R.layout.alert_dialog, null);

		int count = buttons.size();
		for (int i = 0; i < count; i++) {
			// Despite its name, this value becomes the button's top margin. Styles 1 and 2, and
			// any unknown style, keep the full padding.
			int bottom = padding;
			ButtonItem item = buttons.get(i);
			Button button = new Button(activity);
			button.setId(item.id);
			switch (item.style) {
			case 0:
				button.setTextColor(activity.getResources().getColor(
						android.R.color.white));
				button.setBackgroundResource(R.drawable.login_button_selector_new);
				// This is integer math. With padding 60px, 60 / 4 * 3 = 45px, so normal buttons
				// sit a little closer to the one above.
				bottom = padding / 4 * 3;
				break;
			case 1:
				button.setTextColor(activity.getResources().getColor(
						android.R.color.white));
				button.setBackgroundResource(R.drawable.login_button_selector_new3);
				bottom = padding;
				break;
			case 2:
				button.setTextColor(activity.getResources().getColor(
						android.R.color.white));
				button.setBackgroundResource(R.drawable.login_button_selector_new);
				bottom = padding;
				break;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) DensityUtils.dpToPx(50, activity));
			// Only the last button gets a bottom margin equal to the padding. The others have 0
			// below and rely on the next button's top margin for spacing.
			if (i == count - 1) {
				params.setMargins(padding, bottom, padding, padding);
			} else {
				params.setMargins(padding, bottom, padding, 0);
			}

			button.setLayoutParams(params);
			ButtonClickListener listener = new ButtonClickListener(
					this, item);
			button.setOnClickListener(listener);
			button.setText(item.text);
			content.addView(button);
		}

		dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(content,
				new LinearLayout.LayoutParams(activity.getWindowManager()
						.getDefaultDisplay().getWidth(),
						LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void addButton(String caption, OnClickListener listener, int style,
			int id) {
		ButtonItem item = new ButtonItem(this, caption, listener, id, style);
		buttons.add(item);
	}

	public void addDismissButton(String caption) {
		// Uses style 1 and id 0. The dialog itself is the listener, so a click just dismisses.
		addButton(caption, this, 1, 0);
	}

	public void addNormalButton(String caption, OnClickListener listener, int id) {
		addButton(caption, listener, 0, id);
	}

	public void addHighlightButton(String caption, OnClickListener listener,
			int id) {
		addButton(caption, listener, 2, id);
	}

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
