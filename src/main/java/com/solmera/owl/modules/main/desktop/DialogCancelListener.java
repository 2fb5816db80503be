/*
 * Cancel button of the delete dialog; it closes the dialog through the adapter's refresh, which
 * removes the window.
 */
package com.solmera.owl.modules.main.desktop;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final GameGalleryAdapter adapter;

    DialogCancelListener(GameGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.refresh();
    }
}
