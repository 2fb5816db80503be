/*
 * Opens the feedback screen when the bound view is tapped; the intent uses the fragment's activity
 * as context, and the fragment itself starts it.
 */
package com.solmera.owl.modules.main.me;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.more.feedback.FeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {

    final MeFragment fragment;

    FeedbackClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent feedbackIntent = new Intent(fragment.getActivity(),
                FeedbackActivity.class);
        fragment.startActivity(feedbackIntent);
    }

}
