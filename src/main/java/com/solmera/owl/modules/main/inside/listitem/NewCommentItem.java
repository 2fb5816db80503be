/*
 * A row of view type 3 that shows only a background. getView inflates the new-comment layout once,
 * caches its background view in NewCommentViewHolder, and applies the drawable stored by
 * setBackground.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;

public class NewCommentItem implements ChatItem, BackgroundStyled {
    private int background;

    @Override
    public View getView(Context context, LayoutInflater inflater, View view) {
        NewCommentViewHolder holder;
        if (view == null) {
            holder = new NewCommentViewHolder();
            view = inflater.inflate(R.layout.inside_list_item_new_comment, null);
            holder.backgroundView = view.findViewById(R.id.layout_background);
            view.setTag(holder);
        } else {
            holder = (NewCommentViewHolder) view.getTag();
        }
        // The background is applied on every call because a recycled row may carry another item's
        // background; a value of 0 removes it.
        holder.backgroundView.setBackgroundResource(background);
        return view;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void setBackground(int i) {
        background = i;
    }
}
