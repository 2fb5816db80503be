package com.solmera.owl.widget.listview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Spins a refresh image (the title bar's, or a list footer's) while something loads. start and
 * show make it visible and spinning; stop halts it where it stands; hide halts and hides it.
 * After close it lets go of the image and does nothing more.
 */
public class RefreshAnimator {

	private static final long TURN_DURATION = 1000;

	private ImageView imageView;
	private final Animation rotation;

	public RefreshAnimator(Context context, ImageView imageView) {
		this.imageView = imageView;
		rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(TURN_DURATION);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
	}

	public void start() {
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			imageView.startAnimation(rotation);
		}
	}

	public void stop() {
		if (imageView != null) {
			imageView.clearAnimation();
		}
	}

	public void show() {
		start();
	}

	public void hide() {
		if (imageView != null) {
			imageView.clearAnimation();
			imageView.setVisibility(View.GONE);
		}
	}

	public void close() {
		hide();
		imageView = null;
	}
}
