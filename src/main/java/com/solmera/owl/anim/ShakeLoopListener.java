/*
 * Listens to the forward swing: when it ends and ShakeAnimator.shaking is still true, resets it
 * and starts the backward swing, so the pair alternates.
 */
package com.solmera.owl.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class ShakeLoopListener implements Animation.AnimationListener {
	final ShakeAnimator owner;
	final RotateAnimation forwardAnimation;
	final View view;
	final RotateAnimation backwardAnimation;

	ShakeLoopListener(ShakeAnimator owner, RotateAnimation forwardAnimation, View view, RotateAnimation backwardAnimation) {
		this.owner = owner;
		this.forwardAnimation = forwardAnimation;
		this.view = view;
		this.backwardAnimation = backwardAnimation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With shaking false nothing is started, so the view stops after this swing.
		if (ShakeAnimator.shaking) {
			forwardAnimation.reset();
			view.startAnimation(backwardAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
