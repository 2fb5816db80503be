/*
 * Background task that waits on a worker thread, then uses progress publishing to slide the given
 * layout out over 1000 ms.
 */
package com.solmera.owl.modules.main.game;

import android.widget.LinearLayout;

import com.solmera.framework.async.BaseTask;
import com.solmera.owl.anim.SlideOutAnimation;

class GuideAnimationTask extends BaseTask<LinearLayout, Integer, Integer> {

	private LinearLayout animatedLayout;
	final GameFragment owner;

	GuideAnimationTask(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		startFadeAnimation(values);
	}

	// Waits five seconds, then asks for the layout to be animated away.
	@Override
	protected Integer doInBackground(LinearLayout... params) {
		// The layout is kept in a field because onProgressUpdate, which starts the animation,
		// receives only the progress values.
		animatedLayout = params[0];

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This hands control to onProgressUpdate. An interrupted sleep is only logged, so the
		// slide-out is still requested, just earlier.
		publishProgress(1);

		return 0;
	}

	protected void startFadeAnimation(Integer... params) {
		SlideOutAnimation fadeAnimation = new SlideOutAnimation(animatedLayout,
				1000);
		animatedLayout.startAnimation(fadeAnimation);
	}

}
