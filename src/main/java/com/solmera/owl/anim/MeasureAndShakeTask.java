/*
 * Run from the view's queue, copies the view's width and height into its ShakeAnimator, then
 * starts the shake.
 */
package com.solmera.owl.anim;

import android.view.View;

class MeasureAndShakeTask implements Runnable {
	final ShakeAnimator owner;
	final View view;

	MeasureAndShakeTask(ShakeAnimator owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		owner.width = view.getWidth();
		owner.height = view.getHeight();
		owner.shake(view);
		
	}

}
