/*
 * Sends the page's content: pageType 2 shares a game, and any other value publishes a topic.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

class PublishTopicTypeClickListener implements View.OnClickListener {

    final PublishTopicActivity activity;

    PublishTopicTypeClickListener(PublishTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pageType == 2) {
            activity.shareGame();
            return;
        }
        activity.publish();

    }
}
