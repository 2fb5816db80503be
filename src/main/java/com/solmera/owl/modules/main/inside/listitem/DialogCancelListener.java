/*
 * Cancel button of the delete dialog: it only dismisses the dialog, sending no request and leaving
 * the topic untouched.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final TopicListItem topicItem;
    final AlertDialog dialog;
    DialogCancelListener(TopicListItem topicItem,AlertDialog dialog){
        this.topicItem = topicItem;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
