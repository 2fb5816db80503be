/*
 * Shows playback state on the activity's playIcon. Playing swaps in the to_voice animation and
 * starts it, and finishing restores the static play icon. An error shows a file-not-found toast,
 * and downloading changes nothing.
 */
package com.solmera.owl.modules.main.inside;

import android.graphics.drawable.AnimationDrawable;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.PlayListener;

class VoicePlayerListener implements PlayListener {

	final NewPublishTopicActivity activity;
	
	VoicePlayerListener(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFinished() {
		activity.playIcon.setBackgroundResource(R.drawable.newguangc_play_icon);
	}

	@Override
	public void onDownloading() {
		
	}

	@Override
	public void onPlaying() {
		activity.playIcon.setBackgroundResource(R.anim.to_voice);
		// The background is read back after it is set, because start must act on the
		// AnimationDrawable the view now holds.
		AnimationDrawable drawable = (AnimationDrawable) activity.playIcon.getBackground();
		drawable.start();
	}

	@Override
	public void onError() {
		ToastUtils.show(activity.getApplicationContext(), R.string.file_not_found_out);
	}
	
}
