/*
 * Fills the text row for a message the user sent. getView inflates feedback_to_item only for a new
 * view, keeps a ToTextHolder in its tag, and refills the content, nickname and icon on every call.
 * Unlike FromTextItem, the name and icon come from the values stored in AppPrefs and never from
 * the message.
 */
package com.solmera.owl.modules.main.more.feedback.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Message;

public class ToTextItem implements ChatItem,MessageSource {
    private Message message;
    private ToTextHolder holder;

    public ToTextItem(Message message) {
        this.message = message;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View oldView) {
        if (null == oldView) {
            oldView = inflater.inflate(R.layout.feedback_to_item, null);
            holder = new ToTextHolder();
            holder.content = (TextView) oldView.findViewById(R.id.content);
            holder.userName = (TextView) oldView.findViewById(R.id.user_name);
            holder.userImage = (AsyncImageView) oldView.findViewById(R.id.user_image);
            oldView.setTag(holder);
        } else {
            holder = (ToTextHolder) oldView.getTag();
        }

        holder.content.setText(message.content);

        // 设置用户
        holder.userName.setText(AppPrefs.getNickname(context));
        // The stored icon value is passed through ApiUrls.getUserIconUrl before the AsyncImageView
        // is given it.
        String iconURL = AppPrefs.getIcon(context);
        holder.userImage.setUrl(ApiUrls.getInstance()
                .getUserIconUrl(iconURL));

        return oldView;
    }

    @Override
    public int getViewType() {
        // Type 1 is distinct from the other feedback rows, which use 2, 3 and 4.
        return 1;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
