/*
 * Attached to the backward swing; ShakeAnimator passes the animations swapped, so forwardAnimation
 * here holds the backward swing and backwardAnimation the forward one.
 */
package com.solmera.owl.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class ShakeReverseListener implements Animation.AnimationListener {
	final ShakeAnimator owner;
	final RotateAnimation forwardAnimation;
	final View view;
	final RotateAnimation backwardAnimation;

	ShakeReverseListener(ShakeAnimator owner, RotateAnimation forwardAnimation, View view, RotateAnimation backwardAnimation) {
		this.owner = owner;
		this.forwardAnimation = forwardAnimation;
		this.view = view;
		this.backwardAnimation = backwardAnimation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the backward swing ends while shaking, it resets itself and restarts the forward
		// swing, closing the loop.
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
