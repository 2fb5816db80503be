/*
 * On a click, sends a request to the circleDeleteComments address and hands the reply to
 * ClearOfflineMessageCallback. That callback reaches this listener's activity to clear the list.
 */
package com.solmera.owl.modules.main.inside;

import android.view.View;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.owl.ApiUrls;

class ClearOfflineMessageListener implements View.OnClickListener {

    final OfflineMessageActivity activity;

    ClearOfflineMessageListener(OfflineMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HttpRequest request = new HttpRequest(ApiUrls.getInstance().circleDeleteComments);
        request.setListener(new ClearOfflineMessageCallback(this));
        request.start(activity);
    }

}
