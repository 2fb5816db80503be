/*
 * Supplies a fixed row of view type 2 that carries no item data: it inflates time_line_line_item
 * only when no view is recycled and otherwise returns the recycled view unchanged, since nothing
 * in it needs rebinding.
 */
package com.solmera.owl.modules.main.game.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;

public class TimelineLineViewFactory implements ChatItem{

    public TimelineLineViewFactory() {
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        if (convertView == null) {
            return inflater.inflate(R.layout.time_line_line_item,null);
        }else{
            return convertView;
        }
    }

    @Override
    public int getViewType() {
        return 2;
    }

}
