/*
 * Opens NewPublishTopicActivity when the title bar's right button is tapped, passing the integer 3
 * under the "PageType" extra.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;

import com.solmera.owl.modules.main.inside.NewPublishTopicActivity;

class PublishClickListener implements View.OnClickListener {
    final SquareFragment fragment;

    PublishClickListener(SquareFragment squareFragment) {
        super();
        fragment = squareFragment;
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(fragment.getActivity(), NewPublishTopicActivity.class);
        mIntent.putExtra("PageType", 3);
        fragment.getActivity().startActivity(mIntent);
    }
}
