/*
 * Implements push-to-talk on the publish page. A press selects the button, switches the hint text
 * and background and shows the record popup centred on the root view. A release or cancel reverses
 * those changes and stops activity.recordTask. Every event finishes by restoring the layout
 * padding and is consumed.
 */
package com.solmera.owl.modules.main.inside;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;

class VoiceRecordTouchListener implements View.OnTouchListener {

	final NewPublishTopicActivity activity;
	
	VoiceRecordTouchListener(NewPublishTopicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Press and hold: down shows the popup and starts recording, up or cancel stops it. Other
		// actions change nothing.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setSelected(true);
			activity.voiceEnterText.setText(R.string.up2send);
			activity.enterVoiceLayout.setBackgroundResource(R.drawable.new_dl_s09);
			activity.recordPopup.showAtLocation(
					(View) activity.findViewById(R.id.root), Gravity.CENTER, 0, 0);
			// The popup is shown before recording starts; VoiceRecordCallback also dismisses it
			// when the recording finishes.
			activity.startRecording();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setSelected(false);
			activity.voiceEnterText.setText(R.string.enter2voice);
			activity.recordPopup.dismiss();
			activity.enterVoiceLayout.setBackgroundResource(R.drawable.new_dl_09);
			activity.recordTask.stopRecording();
			break;
		default:
			break;
		}
		// Padding is restored to 15 dp at top and bottom after each event, because
		// setBackgroundResource can replace the view's padding with the new drawable's padding.
		activity.enterVoiceLayout.setPadding(0, (int)DensityUtils.dpToPx(15f, activity), 0, (int)DensityUtils.dpToPx(15f, activity));
		// consume the event
		return true;
	}
	
}
