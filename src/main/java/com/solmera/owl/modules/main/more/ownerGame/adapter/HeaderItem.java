/*
 * Draws a section title row, and on the update section it also shows a button that asks
 * OwnerGameActivity to resume all updates. getView inflates the layout once, keeps its views in a
 * SubheadItemHolder tag, and sets the title and button visibility on every call.
 */
package com.solmera.owl.modules.main.more.ownerGame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;
import com.solmera.owl.modules.main.more.ownerGame.OwnerGameActivity;

public class HeaderItem implements View.OnClickListener, ChatItem {

    /**
     * String resource for the title; comparing it with R.string.update_list decides whether the
     * button is shown.
     */
    private int titleResId;

    public HeaderItem(int titleResId) {
        super();
        this.titleResId = titleResId;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        // The click listener is set only at inflation; this works for any header bound to the view
        // later, because onClick reads nothing from the item and only uses the view's context.
        if (convertView == null) {
            SubheadItemHolder holder = new SubheadItemHolder();
            convertView = inflater.inflate(R.layout.owner_game_mutil_subhead_item, null);
            holder.subheadText = (TextView) convertView.findViewById(R.id.txt_subhead);
            holder.updateButton = (TextView) convertView.findViewById(R.id.update_btn);
            holder.updateButton.setOnClickListener(this);
            convertView.setTag(holder);
        }
        SubheadItemHolder holder = (SubheadItemHolder) convertView.getTag();
        // Only the header titled with update_list shows the button, and others hide it, because a
        // recycled view may have shown it before.
        if (titleResId == R.string.update_list) {
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            holder.updateButton.setVisibility(View.GONE);
        }
        holder.subheadText.setText(titleResId);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Outside OwnerGameActivity the click does nothing.
        if (context instanceof OwnerGameActivity) {
            OwnerGameActivity owner = (OwnerGameActivity) context;
            owner.resumeAllUpdates();
        }
    }
}
