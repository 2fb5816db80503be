/*
 * Binds SquareInfo items to the rows of the square feed and handles their interactions. getView
 * recycles rows through a FeedViewHolder tag, fills in text, images and category labels, and
 * attaches per-row listeners for the author, app name, like count, comment count and voice note.
 * Likes go through sendLike, whose LikeRequestCallback raises the local count and calls
 * notifyDataSetChanged. Voice taps are forwarded to the SquareFragment found in MainActivity, and
 * updatePlayState draws the play icon, animation or progress bar from each item's isPlay value.
 */
package com.solmera.owl.modules.main.square;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.AppPrefs;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareAddLikeEntity;
import com.solmera.owl.entity.SquareInfo;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.more.feedback.item.VoicePlayer;
import com.solmera.owl.util.TimeFormatUtils;
import com.solmera.sdk.datareport.action.ActionReporter;

import java.util.List;

public class SquareFeedAdapter extends BaseAdapter implements View.OnClickListener,AbsListView.OnScrollListener{

    /**
     * Package-private so that GameDetailClickListener and LikeRequestCallback can start
     * activities, show toasts and read resources from it.
     */
    Activity activity;
    /**
     * The list passed in by SquareFragment, kept by reference, so the fragment's changes to it
     * show up after a notify.
     */
    private List<SquareInfo> infos;
    /**
     * Set on every getView call, so it refers to the row bound most recently rather than to any
     * particular row; LikeClickListener reads it at click time.
     */
    FeedViewHolder holder;
    /**
     * The item of the latest like; each sendLike call overwrites it.
     */
    private SquareInfo currentInfo;
    /**
     * Both arrays are indexed by a one-character packageName minus one, so "1" to "4" select the
     * four entries, in matching order in each array.
     */
    private int [] feedTitleIds = {R.string.square_one_zixun,R.string.square_one_bagua,R.string.square_one_joke,R.string.square_one_huodong};
    private int [] bottomTitleIds = {R.string.square_baoliao,R.string.square_publish,R.string.square_share,R.string.square_start};

    public SquareFeedAdapter(Activity context, List<SquareInfo> infos) {
        this.activity = context;
        this.infos = infos;
    }

    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    public Object getItem(int i) {
        return infos.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view without a holder tag is treated as absent, so a new row is inflated and
        // tagged.
        if (view == null || view.getTag() == null) {
            holder = new FeedViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.square_list_item, null);
            holder.faceImage = (AsyncImageView) view.findViewById(R.id.user_face);
            holder.nameText = (TextView) view.findViewById(R.id.user_name);
            holder.contentImage = (AsyncImageView) view.findViewById(R.id.image_src);
            holder.likeCountText = (TextView) view.findViewById(R.id.love_tv);
            holder.commentCountText = (TextView) view.findViewById(R.id.comment_tv);
            holder.appNameText = (TextView) view.findViewById(R.id.app_name);
            holder.timeText = (TextView) view.findViewById(R.id.topic_time);
            holder.playLayout = view.findViewById(R.id.play_lay);
            holder.zaiwanTipText = (TextView) view.findViewById(R.id.zaiwan_tip);
            holder.playText = (TextView) view.findViewById(R.id.play_text);
            holder.playIcon = (ImageView) view.findViewById(R.id.play_icon);
            holder.playProgress = (ProgressBar) view.findViewById(R.id.play_progress);
            holder.contentText = (TextView) view.findViewById(R.id.topic_describle);
            view.setTag(holder);
        } else {
            holder = (FeedViewHolder) view.getTag();
        }

        // Padding is set in both branches because recycled rows keep their old padding. For
        // example, with five items position 4 gets 15 dp of bottom padding while positions 0 to 3
        // get none, and every row gets 10 dp on the other three sides.
        if (i == infos.size() - 1) {
            view.setPadding((int) DensityUtils.dpToPx(10f, activity), (int) DensityUtils.dpToPx(10f, activity),
                    (int) DensityUtils.dpToPx(10f, activity), (int) DensityUtils.dpToPx(15f, activity));
        } else {
            view.setPadding((int) DensityUtils.dpToPx(10f, activity), (int) DensityUtils.dpToPx(10f, activity),
                    (int) DensityUtils.dpToPx(10f, activity), 0);
        }

        final SquareInfo info = infos.get(i);
        holder.faceImage.setUrl(info.getSamllFace());
        holder.contentImage.setUrl(info.getImageContent());
        holder.nameText.setText(""+info.nickname);
        if(info.packageName != null && info.packageName.length() == 1){
            // For example, packageName "3" gives Integer.valueOf 3 and index 2, which selects
            // square_one_joke and square_share. Only "1" to "4" stay inside the four-entry arrays,
            // and a non-digit makes Integer.valueOf throw NumberFormatException.
            holder.appNameText.setText(feedTitleIds[Integer.valueOf(info.packageName) - 1]);
            holder.zaiwanTipText.setText(bottomTitleIds[Integer.valueOf(info.packageName) - 1]);
        }else{
            // Longer or null package names show the item's own appName and the fixed tip "发现".
            holder.appNameText.setText(""+info.appName);
            holder.zaiwanTipText.setText("发现");
        }
        holder.likeCountText.setText("" + info.likeCount);
        holder.commentCountText.setText(""+info.commentCount);
        holder.contentText.setText(""+info.content);
        holder.timeText.setText(""+ TimeFormatUtils.formatTimeAgo(info.time, activity));
        holder.likeCountText.setOnClickListener(this);
        holder.likeCountText.setTag(info);

        // Shows the length followed by a double quote, so 12 becomes 12". The text is set even
        // when the play layout is hidden below.
        holder.playText.setText(info.audioLength + "\"");
        holder.commentCountText.setTag(info);
        holder.commentCountText.setOnClickListener(new CommentCountClickListener(this));
        // The play layout is visible only when there is a voice note. Visibility is set in both
        // branches because recycled rows keep their last state.
        if(info.audioLength > 0){
            // onClick reads this tag and hands it to SquareFragment.playVoice.
            holder.playLayout.setTag(info);
            holder.playLayout.setOnClickListener(this);
            holder.playLayout.setVisibility(View.VISIBLE);
        }else{
            holder.playLayout.setVisibility(View.GONE);
        }

        // New listener objects are created on each bind and carry this row's info, so a recycled
        // row does not act on the item it showed before.
        holder.nameText.setOnClickListener(new FriendNameClickListener(this,info));
        holder.likeCountText.setTag(info);
        holder.likeCountText.setOnClickListener(new LikeClickListener(this));
        holder.appNameText.setOnClickListener(new GameDetailClickListener(this,info));
        holder.faceImage.setOnClickListener(new FriendAvatarClickListener(this,info));
        // isPlay selects the drawing state; topicid is used only for the report made while
        // playing.
        updatePlayState(holder.playIcon,holder.playProgress,info.isPlay,info.topicid);

        return view;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }



    /**
     * Assumes the row's context is MainActivity and that SquareFragment was added under the tag
     * "square". In another host the cast throws ClassCastException, and a missing fragment leaves
     * sf null.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.play_lay:
                MainActivity ac = ((MainActivity)v.getContext());
                SquareFragment sf = (SquareFragment)ac.getSupportFragmentManager().findFragmentByTag("square");
                // The view's tag set in getView is passed on as is, and playVoice compares it with
                // the running task's feedback to toggle playback.
                sf.playVoice((VoicePlayer)v.getTag());
                break;
        }
    }

    /**
     * State 1 starts the voice animation and hides the progress bar, 0 shows the static play icon,
     * and 2 shows only the progress bar. Any other value leaves both views as they were.
     */
    public void updatePlayState(ImageView iv,ProgressBar pb,int state,long topicid){
        if (state == 1) {// 播放状态
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            // Setting the animation resource as the background is what lets getBackground be cast
            // to AnimationDrawable and started.
            iv.setBackgroundResource(R.anim.to_voice);
            ((AnimationDrawable)iv.getBackground()).start();
            // Reports 50802 with the topic id under "id" each time a row in state 1 is bound,
            // including rebinds after notifyDataSetChanged.
            ActionReporter.reportValue(50802,"id",topicid);
        } else if (state == 0) {// 停止状态
            pb.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.newguangc_play_icon);
        } else if (state == 2) {
            pb.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the item from v's tag and sends userID, topicid and ownerID to gossipAddLike. The
     * reply goes to a LikeRequestCallback bound to that same item, so a later sendLike that
     * overwrites currentInfo does not change which item gets the new count.
     */
    final void sendLike(TextView textView,View v) {
        currentInfo = (SquareInfo) v.getTag();
        HttpRequest request = new HttpRequest(ApiUrls.getInstance()
                .gossipAddLike);
        request.addParam("userID", AppPrefs.getUserId(activity));
        request.addParam("topicid", currentInfo.topicid);
        request.addParam("ownerID", currentInfo.ownerID);
        request.setListener(new LikeRequestCallback(this,currentInfo)
                .setBackType(SquareAddLikeEntity.class));
        request.start(activity);
    }

}
