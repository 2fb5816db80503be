/*
 * Handles row taps in the owner game list so that only one Selectable row is expanded at a time,
 * recording the tapped position in activity.selectedPosition.
 */
package com.solmera.owl.modules.main.more.ownerGame;

import android.view.View;
import android.widget.AdapterView;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.modules.main.more.ownerGame.adapter.Selectable;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final OwnerGameActivity activity;

    ItemClickListener(OwnerGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Collapses the previously expanded row, but only when it is a different row and its index
        // still exists; the size check covers a list that has shrunk since that row was tapped.
        if (activity.selectedPosition != -1 && activity.selectedPosition != position
                && activity.selectedPosition < activity.items.size()) {
            ChatItem item = activity.items.get(activity.selectedPosition);
            if (item instanceof Selectable) {
                ((Selectable) item).collapse();
            }
        }
        // Tapping the same row again skips the collapse above, so toggleExpanded simply flips it
        // closed.
        ChatItem chatItem = activity.items.get(position);
        if (chatItem instanceof Selectable) {
            activity.selectedPosition = position;
            Selectable selectable = (Selectable) chatItem;
            selectable.toggleExpanded();
            activity.scheduleRefresh();
            // For the last row, say position 4 in a list of 5, the adapter is told at once and the
            // row is scrolled to the top, so its newly shown bottom panel is not cut off below the
            // list.
            if (position == activity.items.size() - 1) {
                activity.adapter.notifyDataSetChanged();
                activity.listView.setSelectionFromTop(position, 0);
            }
        }
    }
}
