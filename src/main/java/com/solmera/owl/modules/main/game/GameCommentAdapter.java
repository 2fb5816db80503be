/*
 * Backs the comment list on the game detail screen. getView binds each GameComment to a recycled
 * row, gives entries with index -1, -2 or -3 their own icon and name colour, and wires the row's
 * action view and avatar. A tap on the action view stores that comment in pendingComment and opens
 * the popup. Later clicks that reach onClick with the layout_love or layout_comment id then act on
 * pendingComment: a like request is sent and answered by LikeCallback, or SendCommentActivity is
 * started for a reply. The adapter also serves as the list's scroll listener and keeps the
 * TitledListView title placed.
 */
package com.solmera.owl.modules.main.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.util.DensityUtils;
import com.solmera.framework.util.ToastUtils;
import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.ApiUrls;
import com.solmera.owl.R;
import com.solmera.owl.dialog.CommentPopupWindow;
import com.solmera.owl.entity.GameComment;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCommentAdapter extends BaseAdapter implements View.OnClickListener,
        AbsListView.OnScrollListener {
    /**
     * Shared by every getView call and reassigned each time, so it holds only the most recently
     * bound row's views.
     */
    private CommentViewHolder holder;
    private List<GameComment> comments;
    Activity activity;
    private String packageName;
    private CommentPopupWindow popupMenu;
    /**
     * Set when a row's action view is tapped; the like and reply branches of onClick read it, so
     * they rely on such a tap having come first.
     */
    private GameComment pendingComment;
    int[] topLayoutIds = { R.id.item0, R.id.item1, R.id.item2, R.id.item3 };

    public GameCommentAdapter(Activity activity, ArrayList<GameComment> commentWraps2) {
        this.activity = activity;
        this.comments = commentWraps2;
        // The popup is built once, with the application context and this adapter, and is reused
        // for every row.
        popupMenu = new CommentPopupWindow(activity.getApplicationContext(), GameCommentAdapter.this);
    }

    /**
     * Unlike refreshComments, this swaps the list without notifying, so the view shows the new
     * data only after a later notifyDataSetChanged.
     */
    public void setComments(List<GameComment> commentWraps2) {
        comments = commentWraps2;
    }

    public void refreshComments(List<GameComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<GameComment> getComments() {
        return comments;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView read the list directly and need it
        // non-null.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int arg0) {
        return comments.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled view without a tag has no holder, so it is inflated afresh, the same as when
        // there is no view at all.
        if (view == null || view.getTag() == null) {
            holder = new CommentViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.game_details_list_item, null);
            holder.avatarView = (AsyncImageView) view.findViewById(R.id.layout_face_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tex_username);
            holder.iconView = (ImageView) view.findViewById(R.id.time_iv);
            holder.timeText = (TextView) view.findViewById(R.id.tex_time);
            holder.contentText = (TextView) view.findViewById(R.id.tex_content);
            holder.contentText.setClickable(true);
            holder.actionView = view.findViewById(R.id.layout_enter);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        GameComment entity = comments.get(position);
        holder.avatarView.setUrl(entity.getUserImage());
        holder.actionView.setVisibility(View.VISIBLE);
        // The line is the relative time, a run of spaces, then the like count followed by the
        // like_count string.
        holder.timeText.setText(TimeFormatUtils.formatTimeAgo(entity.timeStamp, activity) + "       "
                + entity.loveCount + activity.getString(R.string.like_count));
        SpannableStringBuilder comment = entity.getComment(activity);
        // Index values -1, -2 and -3 each get the #ABABAB name colour and their own icon; any
        // other index uses #61605e with the gamedetail_uninstall icon.
        if (entity.index == -1) {
            holder.nameText.setTextColor(Color.parseColor("#ABABAB"));
            holder.iconView.setImageResource(R.drawable.gamedetail_install);
        } else if (entity.index == -2) {
            holder.nameText.setTextColor(Color.parseColor("#ABABAB"));
            holder.iconView.setImageResource(R.drawable.gamedetail_playgame);
        } else if (entity.index == -3) {
            holder.nameText.setTextColor(Color.parseColor("#ABABAB"));
            holder.iconView.setImageResource(R.drawable.gamedetail_play_totaltime);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#61605e"));
            holder.iconView.setImageResource(R.drawable.gamedetail_uninstall);
        }
        holder.nameText.setText(comment);
        // LinkMovementMethod lets the spans in the comment text receive taps.
        holder.nameText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.actionView.setOnClickListener(this);
        holder.avatarView.setOnClickListener(new CommentAvatarClickListener(GameCommentAdapter.this, entity));
        // The comment is stored on the action view so onClick can recover which row was tapped.
        holder.actionView.setTag(entity);
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.layout_enter:
            pendingComment = (GameComment) v.getTag();
            // The popup is shifted 150dp left and 35dp up from the tapped view; both offsets are
            // converted to pixels for the device density.
            popupMenu.showAsDropDown(v, (int) DensityUtils.dpToPx(-150.0F, v.getContext()), (int) DensityUtils.dpToPx(-35.0F,
                    v.getContext()));
            break;
        case R.id.layout_love:
            popupMenu.dismiss();
            // A comment already marked liked only shows a toast, and no request is sent.
            if (!pendingComment.isLike) {
                final GameComment commentWrap = pendingComment;
                HttpRequest request = new HttpRequest(ApiUrls.getInstance().appCommentLike);
                request.addParam("index", Integer.valueOf(pendingComment.index));
                request.addParam("packageName", (Object) packageName);
                // Entries with a negative index also send the owner id and the rendered comment
                // text along with the index and package name.
                if (pendingComment.index < 0) {
                    request.addParam("originalID", Integer.valueOf(pendingComment.ownerID));
                    request.addParam("originalContent", pendingComment.getComment(activity));
                }
                // The comment is captured here so the callback updates the one that was liked,
                // even if pendingComment changes before the reply arrives.
                request.setResponseHandler(new LikeCallback(GameCommentAdapter.this, commentWrap));
                request.start(activity);
            } else {
                ToastUtils.show(activity, "你已经赞过啦");
            }
            break;
        case R.id.layout_comment:
            // The activity is cast to GameDetailAc, so this branch needs the adapter to have been
            // built with that activity; request code 1 marks the result.
            Intent intent = new Intent(((GameDetailAc) activity), SendCommentActivity.class);
            intent.putExtra("gamecomment", pendingComment);
            intent.putExtra("appInfo", ((GameDetailAc) activity).appInfo);
            intent.putExtra("packageName", ((GameDetailAc) activity).packageName);
            intent.putExtra("type", 1);
            activity.startActivityForResult(intent, 1);
            popupMenu.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list is cast to TitledListView, so this listener must only be attached to one. At
        // the top item the title position is updated; otherwise the title is laid out again.
        if (firstVisibleItem == 0) {
            ((TitledListView) view).updateTitlePosition();
        } else {
            ((TitledListView) view).layoutTitle();
        }
    }
}
