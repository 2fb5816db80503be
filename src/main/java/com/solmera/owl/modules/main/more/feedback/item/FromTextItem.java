/*
 * Builds the list row for a text message from the other side. getView inflates feedback_from_item
 * only when no view is passed in, keeps a FromTextHolder in the new view's tag, and on reuse takes
 * the holder back from the tag; either way it then refills the content, name and icon. getViewType
 * returns 2, which differs from the 1, 3 and 4 of the other three feedback rows, so rows with
 * different layouts can be told apart. getMessage exposes the wrapped Message through
 * MessageSource.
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

/**
 * 文字类型的回复内容
 */
public class FromTextItem implements ChatItem,MessageSource {

    private Message message;
    /**
     * Reassigned on every getView call to the holder of the view being filled, so it always refers
     * to the row bound last.
     */
    private FromTextHolder holder;

    public FromTextItem(Message message){
        this.message = message;
    }


    @Override
    public View getView(Context context, LayoutInflater inflater, View oldView) {
        if(oldView == null){
            oldView = inflater.inflate(R.layout.feedback_from_item, null);
            holder = new FromTextHolder();
            holder.content = (TextView) oldView.findViewById(R.id.content);
            holder.userName = (TextView) oldView.findViewById(R.id.user_name);
            holder.userImage = (AsyncImageView) oldView.findViewById(R.id.user_image);
            oldView.setTag(holder);
        }else {
            holder = (FromTextHolder) oldView.getTag();
        }
        holder.content.setText(message.content);
        // A chat's message carries the partner (userInfo), whose name it shows; feedback's has none.
        holder.userName.setText(message.userInfo != null ? message.userInfo.nickname : AppPrefs.getNickname(context));
        // The icon comes from message.getIcon(context), unlike FromVoiceItem, which reads
        // message.icon directly.
        holder.userImage.setUrl(ApiUrls.getInstance().getUserIconUrl(message.getIcon(context)));
        return oldView;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
