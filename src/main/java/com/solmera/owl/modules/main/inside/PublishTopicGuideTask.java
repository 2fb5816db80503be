package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.owl.R;

class PublishTopicGuideTask implements Runnable {

    final NewPublishTopicActivity activity;
    final View view;

    PublishTopicGuideTask(NewPublishTopicActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // The x offset of 80 is added to the raw left edge, while the top edge is already in pixels
        // and only the 50 dp gap is converted to pixels.
        new com.solmera.owl.widget.GuideDialog().showGuideAt(activity, view.getLeft() + 80, view.getTop()
                + (int) com.solmera.framework.util.DensityUtils.dpToPx(50.0F, activity), R.drawable.all_xin02_right, R.string.newguide_publish_topic1);
        // Marks this guide as shown once the dialog has been placed.
        com.solmera.owl.util.GuidePreferences.setPublishTopic1(activity, true);
    }

}
