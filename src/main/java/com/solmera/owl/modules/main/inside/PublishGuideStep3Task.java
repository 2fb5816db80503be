/*
 * Runnable that shows the third publish guide bubble near an anchor view, 40 px right of the
 * anchor's left edge and 50 dp below its top. It then records in GuidePreferences that this step
 * has been shown. Position is read when run, so the anchor must be laid out by then.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class PublishGuideStep3Task implements Runnable {
	
	final NewPublishTopicActivity activity;
	final View anchorView;
	
	PublishGuideStep3Task(NewPublishTopicActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
	}
	
	@Override
	public void run() {
		new GuideDialog().showGuideAt(
				activity, 
				anchorView.getLeft() + 40, 
				anchorView.getTop() + (int)DensityUtils.dpToPx(50f, activity), 
				R.drawable.all_xin02_right, 
				R.string.newguide_publish_topic3);
		GuidePreferences.setPublishTopic3(activity, true);
	}
	
}
