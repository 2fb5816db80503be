/*
 * Receives recorder events for the publish page. It maps volume levels to one of five microphone
 * images and shows a countdown toast. When recording finishes it dismisses the record popup, then
 * either discards a too-short clip or stores its path and length on the activity and shows the
 * play bar.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.util.ToastUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.audio.RecordListener;

import java.io.File;

class VoiceRecordCallback implements RecordListener {

	final NewPublishTopicActivity activity;
	
	VoiceRecordCallback(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRecordFinished(String path, int seconds) {
		activity.recordPopup.dismiss();
		// Clips shorter than one second are deleted: 0 seconds removes the file, 1 second keeps
		// it.
		if (seconds < 1) {
			new File(path).delete();
			ToastUtils.showLong(activity.getApplicationContext(), R.string.record_low_time);
		} else {
			activity.audioPath = path;
			activity.audioLength = seconds;
			activity.playLayout.setVisibility(View.VISIBLE);
			activity.radioIconView.setImageResource(R.drawable.new_topic_radio_on);
			// Shows the length followed by a space and a quote mark, e.g. 12 becomes 12 ".
			activity.playText.setText(seconds + " \"");
		}
	}

	@Override
	public void onVolume(int volume) {
		// Levels 2, 3 and 4 each get their own image and 5 through 10 share the top image; any
		// other value, including 0, 1, negative values and values above 10, falls back to the
		// lowest image.
		switch(volume) {
		case 2:
			activity.recordImage.setImageResource(R.drawable.new_feedback_m_icon2);
			break;
		case 3:
			activity.recordImage.setImageResource(R.drawable.new_feedback_m_icon3);
			break;
		case 4:
			activity.recordImage.setImageResource(R.drawable.new_feedback_m_icon4);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			activity.recordImage.setImageResource(R.drawable.new_feedback_m_icon5);
			break;
		default:
			activity.recordImage.setImageResource(R.drawable.new_feedback_m_icon1);
			break;
		}
	}

	@Override
	public void onRecordError() {
		ToastUtils.show(activity.getApplicationContext(), R.string.file_not_found_in);
	}

	@Override
	public void onCountdown(int secondsLeft) {
		// record_time_out is a format string that receives the remaining seconds.
		String string = String.format(activity.getString(R.string.record_time_out), secondsLeft);
		ToastUtils.showText(activity.getApplicationContext(), string);
	}
}
