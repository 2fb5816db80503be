/*
 * Represents a voice message the user sent. The content string is split once, in the constructor,
 * into a file name and a length in seconds. getView shows that length and an icon that depends on
 * the play state. A tap hands this item, as a VoicePlayer, to the screen holding the row. The
 * VoicePlayer methods play, stop and download only set the state, and the audio is located through
 * getFilePath or getRemotePath. The icon reflects the state only when getView or a direct
 * updateVoiceIcon call runs.
 */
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

public class ToVoiceItem implements ChatItem, View.OnClickListener,MessageSource, VoicePlayer {

    private Message message;
    private ToVoiceHolder holder;
    /**
     * The part of the content before the first comma; it names the audio both for ApkCache and for
     * the remote address.
     */
    private String fileName;
    /**
     * Package-private so FromVoiceItem can show it; it is set only when the content splits into
     * exactly two parts.
     */
    int duration;
    private int state;                //状态0其他 1正在播放  2正在下载

    public ToVoiceItem(Message message) {
        this.message = message;
        // The content must be non-null, and a second part must be an integer, or Integer.parseInt
        // throws NumberFormatException from the constructor.
        parseContent(message.content);
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View oldView) {
        if (null == oldView) {
            oldView = inflater
                    .inflate(R.layout.feedback_to_voice_item, null);
            holder = new ToVoiceHolder();
            holder.contentView = oldView.findViewById(R.id.content);
            holder.userName = (TextView) oldView.findViewById(R.id.user_name);
            holder.timeText = (TextView) oldView.findViewById(R.id.tex_time);
            holder.userImage = (AsyncImageView) oldView
                    .findViewById(R.id.user_image);
            holder.voiceImage = (ImageView) oldView.findViewById(R.id.img_voice);
            oldView.setTag(holder);
        } else {
            holder = (ToVoiceHolder) oldView.getTag();
        }

        //设置动画
        updateVoiceIcon(holder.voiceImage);

        // 设置用户
        holder.userName.setText(AppPrefs.getNickname(context));
        String iconURL = AppPrefs.getIcon(context);
        holder.userImage.setUrl(ApiUrls.getInstance()
                .getUserIconUrl(iconURL));

        // The listener is set again on every bind, so a recycled view rebound to another item
        // reports taps to that item.
        holder.contentView.setOnClickListener(this);
        // Shows the seconds followed by a double quote; a duration of 12 is shown as 12".
        holder.timeText.setText(duration + "\"");
        return oldView;
    }

    @Override
    public int getViewType() {
        // Row type 3; FromVoiceItem overrides it with 4.
        return 3;
    }

    @Override
    public Message getMessage() {
        return message;
    }

    @Override
    public void onClick(View v) {
        // Requires the row to be inflated with a FeedbackActivity context, otherwise this cast
        // throws.
        // The chat screen shows the same rows (Message.getItem) and plays them itself.
        if (v.getContext() instanceof ChatActivity) {
            ((ChatActivity) v.getContext()).playAudio(this);
            return;
        }
        FeedbackActivity activity = (FeedbackActivity) v.getContext();
        activity.playAudio(this);
    }

    /**
     * 停止或播放时修改语音按钮的图片
     */
    public void updateVoiceIcon(ImageView iv) {
        // State 2 (downloading) matches neither branch, so during a download the icon keeps
        // whatever background it had.
        if (state == 1) {
            iv.setBackgroundResource(R.anim.to_voice);
            // The animation resource becomes an AnimationDrawable background, which has to be
            // started explicitly to run.
            AnimationDrawable ani = (AnimationDrawable) iv.getBackground();
            ani.start();
        } else if (state == 0) {
            iv.setBackgroundResource(R.drawable.new_feedback_voice2);
        }
    }

    private void parseContent(String content) {
        // For "ab12,7" this gives fileName "ab12" and duration 7; for "ab12" duration keeps its
        // default 0; for "a,b,c" there are three parts, so duration also stays 0.
        String[] infos = content.split(",");
        fileName = infos[0];
        if (infos.length == 2) {
            duration = Integer.parseInt(infos[1]);
        }
    }

    /* ######## VoicePlayer ########## */

    @Override
    public void play() {
        // Only records the state; the icon changes on the next updateVoiceIcon call.
        state = 1;
    }

    @Override
    public void stop() {
        state = 0;
    }

    @Override
    public String getFilePath() {
        // When ApkCache throws FileNotFoundException, the method returns null, so callers must
        // handle a null path.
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
        // Built from the same fileName as the local path, through ApiUrls.getQaAudioUrl.
        return ApiUrls.getInstance().getQaAudioUrl(fileName);
    }

}
