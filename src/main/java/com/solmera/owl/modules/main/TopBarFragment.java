/*
 * Gives one inflated top bar to whichever NavBarInitializer came last, so one bar can serve each
 * fragment in turn. onCreateView and bindTopBar can be called in either order, and whichever comes
 * second does the binding. Each binding first resets the side areas, title and refresh icon, then
 * hands every slot to the initializer's init methods.
 */
package com.solmera.owl.modules.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.owl.R;
import com.solmera.owl.modules.NavBarInitializer;

/**
 * The top bar (layout_topbar) of a screen whose content is a fragment: bindTopBar hands its views to
 * the shown fragment's NavBarInitializer methods. A binding asked for before the bar's view exists
 * is done as soon as it is made, which is still before the bound fragment makes its own view.
 */
public class TopBarFragment extends Fragment {
	/**
	 * The last initializer given to bindTopBar. It is kept so that onCreateView can bind it if it
	 * arrived before the views existed.
	 */
	private NavBarInitializer initializer;
	private View leftView, rightView;
	private ImageView leftImage, rightImage, leftFlag, rightFlag, refreshImage;
	private TextView leftText, rightText, titleText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View bar = inflater.inflate(R.layout.layout_topbar, container, false);
		leftView = bar.findViewById(R.id.layout_title_left);
		rightView = bar.findViewById(R.id.layout_title_right);
		leftImage = (ImageView) leftView.findViewById(R.id.view_image);
		leftText = (TextView) leftView.findViewById(R.id.view_text);
		rightImage = (ImageView) rightView.findViewById(R.id.view_image);
		rightText = (TextView) rightView.findViewById(R.id.view_text);
		leftFlag = (ImageView) bar.findViewById(R.id.left_flag);
		rightFlag = (ImageView) bar.findViewById(R.id.right_flag);
		titleText = (TextView) bar.findViewById(R.id.text_title);
		refreshImage = (ImageView) bar.findViewById(R.id.refresh);
		// This covers bindTopBar having been called before the bar was inflated. Without it, that
		// initializer would never see the views.
		if (initializer != null) {
			bind();
		}
		return bar;
	}

	public void bindTopBar(NavBarInitializer initializer) {
		this.initializer = initializer;
		// titleText is only set in onCreateView, so a null means the views do not exist yet. In
		// that case the initializer is only stored, and onCreateView binds it later.
		if (titleText != null) {
			bind();
		}
	}

	/**
	 * The bar is shared by the fragments in turn, so what the last one set up is cleared first:
	 * each initializer starts from shown, empty, listener-free views.
	 */
	private void bind() {
		clear(leftView, leftImage, leftText);
		clear(rightView, rightImage, rightText);
		titleText.setText("");
		titleText.setOnClickListener(null);
		titleText.setOnLongClickListener(null);
		titleText.setClickable(false);
		// The refresh icon is stopped and hidden on every binding, so an initializer that wants it
		// must show it again in initRefushImageView.
		refreshImage.clearAnimation();
		refreshImage.setVisibility(View.GONE);

		// leftFlag and rightFlag are not reset above, so the flag methods receive the flags in
		// whatever state the previous initializer left them.
		initializer.initLeft(leftImage, leftText, leftView);
		initializer.initRight(rightImage, rightText, rightView);
		initializer.initMiddle(titleText);
		initializer.initLeftFlag(leftFlag);
		initializer.initRightFlag(rightFlag);
		initializer.initRefushImageView(refreshImage);
	}

	/**
	 * Puts one side area back to its starting state: visible, with the topbar_button background,
	 * no click listener, no image and empty text.
	 */
	private static void clear(View area, ImageView image, TextView text) {
		area.setVisibility(View.VISIBLE);
		area.setBackgroundResource(R.drawable.topbar_button);
		area.setOnClickListener(null);
		area.setClickable(false);
		image.setVisibility(View.VISIBLE);
		image.setImageDrawable(null);
		text.setVisibility(View.VISIBLE);
		text.setText("");
	}
}
