/*
 * A list row for a topic whose content holds a numeric rating shown on a RatingBar. getView fills
 * a TopicMarkViewHolder with the owner's avatar and name, the app icon and name, the rating, a
 * description line, and the time with the like count, and it routes every tap to onClick. onClick
 * opens the owner's or the app's detail screen, shows the CommentPopupWindow, likes the topic
 * through likeTopic and LikeCallback, or hands the row to the host screen for a reply. The popup
 * is built once per item in the constructor with this item passed in.
 */
package com.solmera.owl.modules.main.inside.listitem;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.framework.widget.adapter.ChatItem;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.TopicInfo;
import com.solmera.owl.entity.TopicLikeEntity;
import com.solmera.owl.modules.main.MainActivity;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.modules.main.game.GameDetailAc;
import com.solmera.owl.modules.main.inside.InsideFragment;
import com.solmera.owl.modules.main.inside.UnReadMessageActivity;
import com.solmera.owl.util.TimeFormatUtils;

public class TopicMarkItem implements View.OnClickListener, ChatItem, TopicHolder {
    TopicInfo topic;
    /**
     * Each item owns one popup, tied to the context passed to the constructor.
     */
    CommentPopupWindow menuDialog;

    public TopicMarkItem(TopicInfo topicInfo, Context context) {
        this.topic = topicInfo;
        menuDialog = new CommentPopupWindow(context, this);
    }

    @Override
    public View getView(Context context, LayoutInflater inflater, View view) {
        TopicMarkViewHolder holder;
        // A null view means a new row is inflated and its children are looked up once. Otherwise
        // the tag must be a TopicMarkViewHolder.
        if (view == null) {
            holder = new TopicMarkViewHolder();
            view = inflater.inflate(R.layout.inside_list_item_mark, null);
            holder.gameIcon = (AsyncImageView) (AsyncImageView) view.findViewById(R.id.game_icon);
            holder.gameIcon.setDefaultImageResource(R.drawable.default_app_head_small);
            holder.playingTip = view.findViewById(R.id.zaiwan_tip);
            holder.userFace = (AsyncImageView) view.findViewById(R.id.user_face);
            holder.userFace.setDefaultImageResource(R.drawable.default_avatar);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.appName = (TextView) view.findViewById(R.id.app_name);
            holder.describe = (TextView) view.findViewById(R.id.topic_describle);
            holder.timeText = (TextView) view.findViewById(R.id.topic_time);
            holder.layoutEnter = view.findViewById(R.id.layout_enter);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            view.setTag(holder);
        } else {
            holder = (TopicMarkViewHolder) view.getTag();
        }
        // A topic with no packageName hides the app icon and playing tip. The else branch makes
        // both visible again, because a recycled view may come from a row that hid them.
        if (TextUtils.isEmpty(topic.packageName)) {
            holder.gameIcon.setVisibility(View.GONE);
            holder.playingTip.setVisibility(View.GONE);
        } else {
            holder.gameIcon.setVisibility(View.VISIBLE);
            holder.gameIcon.setUrl(topic.getSmallIcon());
            holder.gameIcon.setOnClickListener(this);
            holder.playingTip.setVisibility(View.VISIBLE);
        }
        // topic.content is parsed as the star value, so it must be a numeric string such as "4.5";
        // otherwise Float.parseFloat throws NumberFormatException.
        holder.ratingBar.setRating(Float.parseFloat(topic.content));
        // ApiUrls turns ownerImage into a small-icon URL before the image loads.
        holder.userFace.setUrl(ApiUrls.getInstance().getUserIconSmallUrl(topic.ownerImage));
        holder.userFace.setOnClickListener(this);
        holder.userName.setText(topic.ownerName);
        // Joins fixed text fragments with the app name and the rating value to build the
        // description line.
        holder.describe.setText((new StringBuilder()).append("\u7ED9").append(topic.appName).append("\u6253\u4E86").append(topic.content).append("\u661F").toString());
        // Time and like count share one line: a relative time, four spaces, then likeCount (for
        // example 3) followed by the like_count string. The string comes from the method's context
        // parameter.
        holder
                .timeText
                .setText((new StringBuilder())
                        .append(TimeFormatUtils.formatTimeAgo(topic.timeStamp, view.getContext()))
                        .append("    ").append(topic.likeCount).append(context.getString(R.string.like_count))
                        .toString());
        holder.appName.setText(topic.appName);
        // The same listener is set on each clickable child at every bind, so a recycled view
        // always points at the current item.
        holder.appName.setOnClickListener(this);
        holder.userName.setOnClickListener(this);
        holder.layoutEnter.setOnClickListener(this);
        return view;
    }

    @Override
    public int getViewType() {
        // Type 4 keeps mark rows apart from comment (1), line (2) and new-comment (3) rows for
        // view recycling.
        return 4;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The avatar and the name both open the owner's detail screen, passing the owner's id
            // and nickname.
            case R.id.user_name:
            case R.id.user_face:
                Intent i = new Intent();
                i.setClass(view.getContext(), FriendDetailActivity.class);
                i.putExtra("userID", topic.ownerID);
                i.putExtra("nickname", topic.ownerName);
                view.getContext().startActivity(i);
                break;

            // The app name and the icon both open the app's detail screen by packageName. When
            // packageName is empty the icon is hidden, but the name is still clickable.
            case R.id.app_name:
            case R.id.game_icon:
                Intent intent = new Intent(view.getContext(), GameDetailAc.class);
                intent.putExtra("packageName", topic.packageName);
                view.getContext().startActivity(intent);
                break;

            case R.id.layout_enter:
                // Negative offsets move the popup left of and above its default spot below the
                // view; at density 2 that is 380px left and 70px up.
                menuDialog.showAsDropDown(view, (int) DensityUtils.dpToPx(-190F, view.getContext()),
                        (int) DensityUtils.dpToPx(-35F, view.getContext()));
                break;

            case R.id.layout_love:
                // The application context, not the activity, is passed to the request and the
                // toast.
                Context context = view.getContext().getApplicationContext();
                // A topic already liked in memory is not sent again, and a toast is shown instead.
                // The popup closes in both cases.
                if (!topic.isLike)
                    likeTopic(context);
                else
                    ToastUtils.show(context, R.string.is_like_topic);
                menuDialog.dismiss();
                break;

            case R.id.layout_comment:
                // The popup closes before the host screen takes over the reply.
                menuDialog.dismiss();
                Context c = view.getContext();
                // Each host screen receives this item to reply to. MainActivity forwards it to the
                // fragment tagged inside, which must exist, and any other context does nothing.
                if (c instanceof MainActivity)
                    ((InsideFragment) ((MainActivity) c).getSupportFragmentManager().findFragmentByTag("inside")).replyToTopic(this);
                else {
                    if (c instanceof FriendDetailActivity)
                        ((FriendDetailActivity) c).postComment(this);
                    else if (c instanceof UnReadMessageActivity)
                        ((UnReadMessageActivity) c).replyToTopic(this);
                }
                break;
        }
    }

    public void likeTopic(Context context) {
        // Only themeID is sent; LikeCallback sets isLike and likeCount when the server answers ok.
        HttpRequest httpRequest = new HttpRequest(ApiUrls.getInstance().circleLikeComment);
        httpRequest.addParam("themeID", Integer.valueOf(topic.themeID));
        httpRequest.setListener((new LikeCallback(this, context)).setBackType(TopicLikeEntity.class));
        httpRequest.start(context);
    }

    @Override
    public TopicInfo getTopic() {
        return topic;
    }
}
