/*
 * Fills the voice row for the other side's message. It reuses ToVoiceItem for parsing the content
 * into a file name and seconds, for click handling and for the play state, and supplies its own
 * layout, holder and name choice. The constructor passes the message to ToVoiceItem and also keeps
 * its own reference, because ToVoiceItem's field is private. getView registers this item as the
 * click listener, so a tap follows ToVoiceItem.onClick.
 */
package com.solmera.owl.modules.main.more.feedback.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Message;

/**
 * A voice row from the other side, with its seconds; a tap plays it through the screen that shows
 * it, with ToVoiceItem's parsing, click and playback state.
 */
public class FromVoiceItem extends ToVoiceItem implements ChatItem,MessageSource {

    private Message message;
    private FromVoiceHolder holder;

    public FromVoiceItem(Message message){
        super(message);
        this.message = message;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View oldView) {
        if(oldView == null){
            oldView = inflater.inflate(R.layout.feedback_from_voice_item, null);
            holder = new FromVoiceHolder();
            holder.contentView = oldView.findViewById(R.id.content);
            holder.userName = (TextView) oldView.findViewById(R.id.user_name);
            holder.userImage = (AsyncImageView) oldView.findViewById(R.id.user_image);
            holder.voiceImage = (ImageView) oldView.findViewById(R.id.img_voice);
            holder.timeText = (TextView) oldView.findViewById(R.id.tex_time);
            oldView.setTag(holder);
        }else {
            holder = (FromVoiceHolder) oldView.getTag();
        }
        // Draws the animated or still icon from the play state that the inherited play and stop
        // methods set.
        updateVoiceIcon(holder.voiceImage);
        // A chat's message carries the partner (userInfo), whose name it shows; feedback's has none.
        holder.userName.setText(message.userInfo != null ? message.userInfo.nickname : AppPrefs.getNickname(context));
        holder.userImage.setUrl(ApiUrls.getInstance().getUserIconUrl(message.icon));
        holder.contentView.setOnClickListener(this);
        // duration is parsed by ToVoiceItem's constructor; content that does not split into two
        // parts leaves it 0, which is shown as 0".
        holder.timeText.setText(duration + "\"");

        return oldView;
    }

    @Override
    public int getViewType() {
        // Type 4 keeps this layout apart from ToVoiceItem's type 3, which this class would
        // otherwise inherit.
        return 4;
    }

    @Override
    public Message getMessage() {
        return message;
    }
}
