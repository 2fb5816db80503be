/*
 * The item comes from parent.getItemAtPosition, which counts the list's header and footer views,
 * so the position needs no shifting by hand. A header or footer position yields no SquareInfo and
 * fails the instanceof test. The details activity is started from the fragment.
 */
package com.solmera.owl.modules.main.square;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.square.detail.SquareDetailActivity;

/**
 * Opens a post's details with the post as "squareinfo". The banner header and the footer are no
 * posts, so taps on them do nothing.
 */
class SquareItemClickListener implements AdapterView.OnItemClickListener {
    final SquareFragment fragment;

    SquareItemClickListener(SquareFragment squareFragment) {
        fragment = squareFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SquareInfo) {
            Intent intent = new Intent(fragment.getActivity(), SquareDetailActivity.class);
            intent.putExtra("squareinfo", (SquareInfo) item);
            fragment.startActivity(intent);
        }
    }
}
