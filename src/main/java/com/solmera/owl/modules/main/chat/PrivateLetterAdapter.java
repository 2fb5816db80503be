/*
 * Backs the private-letter list: each PLUserInfo row shows the nickname, an avatar loaded from a
 * URL, the last message and an unread badge. The adapter keeps the caller's list by reference, so
 * changes the activity makes to that list appear after notifyDataSetChanged. Row views are
 * recycled through a ViewHolder stored as each row's tag. The constructor also builds a
 * CommentPopupWindow with the adapter itself as its click listener.
 */
package com.solmera.owl.modules.main.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.PrivateLetterListEntity.PLUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivateLetterAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.OnScrollListener {
    private Activity activity;
    private List<PLUserInfo> items;
    private CommentPopupWindow dialog;// 弹出窗口

    public PrivateLetterAdapter(Activity activity, ArrayList<PLUserInfo> list) {
        this.activity = activity;
        // Only the reference is stored, so this list and the activity's letters are the same
        // object.
        this.items = list;
        dialog = new CommentPopupWindow(activity.getApplicationContext(), this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row. Callers read rows from the list directly, as
        // ConversationClickListener does.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single field is reused across getView calls. It points at the holder of whichever row is
     * being bound.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row. The layout is then inflated and its
        // four views cached in a new holder. A recycled row reuses the holder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.privateletter_item, null);
            holder.avatarView = (AsyncImageView) convertView.findViewById(R.id.image_src);
            holder.nameView = (TextView) convertView.findViewById(R.id.tex_username);
            holder.unreadCountView = (TextView) convertView.findViewById(R.id.message_count);
            holder.contentView = (TextView) convertView.findViewById(R.id.tex_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PLUserInfo item = items.get(position);
        holder.nameView.setText(item.nickname);
        // The avatar takes the small-face URL, not the full icon.
        holder.avatarView.setUrl(item.getSamllFace());

        holder.contentView.setText(item.lastMessage);
        // The badge shows only for a positive count; zero or a negative count hides it.
        if (item.unreadCount > 0) {

            holder.unreadCountView.setVisibility(View.VISIBLE);
            holder.unreadCountView.setText(item.unreadCount + "");
        } else {

            // INVISIBLE rather than GONE keeps the badge's space, so clearing a count does not
            // shift the rest of the row.
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }


}
