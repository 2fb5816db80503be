/*
 * Rocks a view back and forth: each start takes the next angle from a five-step cycle and chains
 * two 80 ms rotations about the cached centre, whose listeners keep swapping them while the static
 * shaking flag holds.
 */
package com.solmera.owl.anim;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.RotateAnimation;

/**
 * <p>
 * 动画控制类
 * </p>
 */
public class ShakeAnimator {

	/**
	 * Read by both listeners at each swing's end; clearing it stops the loop once the running
	 * swing finishes.
	 */
	public static boolean shaking = false;
	protected int width;
	protected int height;
	private int frameCounter = 0;

	public static void setShaking(boolean isShaking, Context context) {
		// Broadcasts only when the value flips, so repeated calls with the same value stay silent.
		if (shaking != isShaking) {
			Intent intent = new Intent();
			intent.setAction("com.solmera.owl.broadcase.index_delete_change");
			context.getApplicationContext().sendBroadcast(intent);
		}
		shaking = isShaking;
	}

	public void startShake(View view) {
		// The size is only known after layout, so measure first if needed
		if (width == 0 || height == 0) {
			view.post(new MeasureAndShakeTask(this, view));
		} else {
			shake(view);
		}
	}

	final void shake(final View view) {

		RotateAnimation forward;
		RotateAnimation backward;
		float angel;
		// Example: calls one to five use 1.8, -2.0, 2.0, -1.5, 1.5, then the cycle repeats.
		switch (frameCounter++ % 5) {
		case 0:
			angel = 1.8f;
			break;
		case 1:
			angel = -2.0f;
			break;
		case 2:
			angel = 2.0f;
			break;
		case 3:
			angel = -1.5f;
			break;
		default:
			angel = 1.5f;
		}
		forward = new RotateAnimation(angel, -angel, width / 2, height / 2);
		backward = new RotateAnimation(-angel, angel, width / 2, height / 2);
		forward.setDuration(80);
		backward.setDuration(80);
		forward.setAnimationListener(new ShakeLoopListener(this, forward, view, backward));
		backward.setAnimationListener(new ShakeReverseListener(this, backward, view, forward));
		view.startAnimation(forward);
	}
}
