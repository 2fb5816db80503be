/*
 * Renders a title row of view type 1 showing the string given at construction. getView inflates
 * time_line_title_item only when no view is recycled, keeps its TextView in a
 * TimelineTitleViewHolder tag, and sets the text on every bind because a recycled row may still
 * show another title.
 */
package com.solmera.owl.modules.main.game.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;

public class TimelineTitleItem implements ChatItem {
    private String title;

    public TimelineTitleItem(String title) {
        super();
        this.title = title;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {

        TimelineTitleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TimelineTitleViewHolder();
            convertView = inflater.inflate(R.layout.time_line_title_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tex_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TimelineTitleViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(title);

        return convertView;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
