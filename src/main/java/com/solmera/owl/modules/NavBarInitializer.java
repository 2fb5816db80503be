package com.solmera.owl.modules;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills in the navigation bar: each method gets the views of one part (left, middle, right,
 * red-dot flags, refresh circle) to set up.
 */
public interface NavBarInitializer {
	/**
	 * @param imageView
	 *            左边navbar上的按钮的红点提示
	 */
	void initLeftFlag(ImageView imageView);

	/**
	 * 
	 * @param btn
	 *            左边的navbar上的按钮
	 */
	void initLeft(ImageView btn, TextView view_btn, View txtView);

	/**
	 * 
	 * @param title
	 *            navbar的标题
	 */
	void initMiddle(TextView title);

	/**
	 * @param imageView
	 *            右边navbar上的按钮的红点提示
	 */
	void initRightFlag(ImageView imageView);

	/**
	 * 
	 * @param btn
	 *            右边的navbar上的按钮
	 */
	void initRight(ImageView btn, TextView txt, View barlayout);

	/**
	 * @param view
	 *            导航栏上的刷新圆圈
	 */
	void initRefushImageView(ImageView view);
}
