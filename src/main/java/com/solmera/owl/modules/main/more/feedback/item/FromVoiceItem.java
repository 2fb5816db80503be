package com.solmera.owl.modules.main.more.feedback.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.ApkCache;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.Message;
import com.solmera.owl.modules.main.chat.ChatActivity;
import com.solmera.owl.modules.main.more.feedback.FeedbackActivity;

import java.io.FileNotFoundException;

/**
 * A voice row from the other side, with its seconds; a tap plays it through the screen that shows
 * it, as ToVoiceItem does.
 */
public class FromVoiceItem implements ChatItem, View.OnClickListener,MessageSource, VoicePlayer {

    private Message message;
    private FromVoiceHolder holder;
    private String fileName;
    private int duration;
    private int state;                //状态0其他 1正在播放  2正在下载

    public FromVoiceItem(Message message){
        this.message = message;
        parseContent(message.content);
    }

    /**
     * A recycled row must carry a FromVoiceHolder tag. This holds only while rows are recycled per
     * getViewType.
     */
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
        updateVoiceIcon(holder.voiceImage);
        // A chat's message carries the partner (userInfo), whose name it shows; feedback's has none.
        holder.userName.setText(message.userInfo != null ? message.userInfo.nickname : AppPrefs.getNickname(context));
        // Unlike FromTextItem, this reads the icon field directly and never calls
        // getIcon(context).
        holder.userImage.setUrl(ApiUrls.getInstance().getUserIconUrl(message.icon));
        holder.contentView.setOnClickListener(this);
        holder.timeText.setText(duration + "\"");

        return oldView;
    }

    @Override
    public int getViewType() {
        // Must stay unique among the item types sharing one adapter, since the holder cast depends
        // on it.
        return 4;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void onClick(View v) {
        if (v.getContext() instanceof ChatActivity) {
            ((ChatActivity) v.getContext()).playAudio(this);
            return;
        }
        ((FeedbackActivity) v.getContext()).playAudio(this);
    }

    /**
     * 停止或播放时修改语音按钮的图片
     */
    public void updateVoiceIcon(ImageView iv) {
        if (state == 1) {
            iv.setBackgroundResource(R.anim.to_voice);
            ((AnimationDrawable) iv.getBackground()).start();
        } else if (state == 0) {
            iv.setBackgroundResource(R.drawable.new_feedback_voice2);
        }
    }

    /** Content has the form "fileName,seconds", as ToVoiceItem's. */
    private void parseContent(String content) {
        String[] infos = content.split(",");
        fileName = infos[0];
        if (infos.length == 2) {
            duration = Integer.parseInt(infos[1]);
        }
    }

    /* ######## VoicePlayer ########## */

    @Override
    public void play() {
        state = 1;
    }

    @Override
    public void stop() {
        state = 0;
    }

    @Override
    public String getFilePath() {
        try {
            return ApkCache.getAudioFile(fileName);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    @Override
    public void download() {
        state = 2;
    }

    @Override
    public String getRemotePath() {
        return ApiUrls.getInstance().getQaAudioUrl(fileName);
    }
}
