/*
 * Binds OfflineMsgItem entries to list rows showing the sender's avatar and nickname, the comment
 * text, a formatted time and an optional image. Rows are inflated once and then recycled, with an
 * OfflineMessageViewHolder stored as the row's tag so repeat lookups are skipped. The item list is
 * kept by reference, so changes made to it appear after notifyDataSetChanged.
 */
package com.solmera.owl.modules.main.inside;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.entity.OfflineMsgEntity.OfflineMsgItem;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.List;

class OfflineMessageAdapter extends BaseAdapter {
    List<OfflineMsgItem> items;
    Context context;
    /**
     * Reassigned at the start of every getView, either as a fresh holder or from the recycled
     * row's tag, before any of its views are used.
     */
    OfflineMessageViewHolder holder;

    public OfflineMessageAdapter(List<OfflineMsgItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the item itself, while getItemId returns only the position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new OfflineMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.inside_offlinemessage_item, null);
            holder.headView = (AsyncImageView) convertView.findViewById(R.id.inside_offlinemessage_headview);
            holder.nickname = (TextView) convertView.findViewById(R.id.inside_offlinemessage_nickname);
            holder.rightView = (AsyncImageView) convertView.findViewById(R.id.inside_offlinemessage_rightview);
            holder.time = (TextView) convertView.findViewById(R.id.inside_offlinemessage_time);
            holder.content = (TextView) convertView.findViewById(R.id.inside_offlinemessage_content);
            convertView.setTag(holder);
        } else {
            holder = (OfflineMessageViewHolder) convertView.getTag();
        }
        holder.nickname.setText(items.get(position).ownername);
        holder.content.setText(items.get(position).comments);
        holder.time.setText(TimeFormatUtils.formatTimeAgo(items.get(position).readTime, context));
        // ownerImage is not loaded as is; ApiUrls.getUserIconUrl builds the address from it.
        holder.headView.setUrl(ApiUrls.getInstance().getUserIconUrl(items.get(position).ownerImage));
        // Only the first image is shown; when there are no images, rightView is hidden.
        if (items.get(position).imageList != null && items.get(position).imageList.size() > 0) {
            // Visibility is set back to VISIBLE because a recycled row may have been hidden for an
            // item without images.
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setUrl(ApiUrls.getInstance().getThemeBigImageUrl(items.get(position).imageList.get(0)));
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the row layout.
            holder.rightView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
