/*
 * A separator row of view type 2 with no data. It inflates the line layout once and returns any
 * recycled view as is.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.R;

public class LineItem implements ChatItem {
    @Override
    public View getView(Context context, LayoutInflater inflater, View convertView) {
        // Nothing is bound to this row, so a recycled view needs no changes.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inside_list_item_line, null);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
