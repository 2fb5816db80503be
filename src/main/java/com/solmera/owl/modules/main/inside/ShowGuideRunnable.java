/*
 * Shows a guide bubble next to the topic icon in NewPublishTopicActivity, then records in
 * GuidePreferences that the guide has been shown.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.util.DensityUtils;
import com.solmera.owl.R;
import com.solmera.owl.util.GuidePreferences;
import com.solmera.owl.widget.GuideDialog;

class ShowGuideRunnable implements Runnable {
    ShowGuideRunnable(NewPublishTopicActivity newPublishTopicActivity, View view) {
        activity = newPublishTopicActivity;
        topicIcon = view;
    }

    @Override
    public void run() {
        // The position is read when the runnable runs, so the icon must already be laid out;
        // otherwise getLeft and getTop are 0. For example, left 100 gives x 140, and top 200 plus
        // 50dp at density 2 (100px) gives y 300.
        int x = topicIcon.getLeft() + 40;
        float topPx = topicIcon.getTop();
        float offsetPx = DensityUtils.dpToPx(50F, activity);
        (new GuideDialog()).showGuideAt(activity, x, (int)topPx + (int)offsetPx, R.drawable.all_xin02_right, R.string.newguide_publish_topic2);
        GuidePreferences.setPublishTopic2(activity, true);
    }

    final NewPublishTopicActivity activity;
    final View topicIcon;
}
