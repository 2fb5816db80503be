/*
 * Jumps the square feed back to its top when the middle title is tapped, by selecting position 0
 * of the ListView inside the fragment's PullToRefreshListView.
 */
package com.solmera.owl.modules.main.square;

import android.view.View;
import android.widget.ListView;

// Middle
class ScrollToTopClickListener implements View.OnClickListener {
    final SquareFragment fragment;

    ScrollToTopClickListener(SquareFragment squareFragment) {
        super();
        fragment = squareFragment;
    }

    @Override
    public void onClick(View v) {
        ((ListView) fragment.listView.getRefreshableView()).setSelection(0);
    }
}
