/*
 * Confirm button of the dialog built in TopicListItem.showDeleteDialog: it starts the topic's
 * delete request and then closes the dialog without waiting for the reply.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.app.AlertDialog;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {

    final TopicListItem topicItem;
    final AlertDialog dialog;
    DeleteConfirmListener(TopicListItem topicItem,AlertDialog dialog){
        this.topicItem = topicItem;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The application context is passed, so the request and its later broadcast run against it
        // rather than the dialog's context.
        topicItem.deleteTopic(v.getContext().getApplicationContext());
        dialog.dismiss();
    }
}
