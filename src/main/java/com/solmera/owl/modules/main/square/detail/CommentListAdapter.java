/*
 * Feeds a list of comments to a list view, one row per comment showing avatar, name, text and
 * relative time. getView reuses tagged rows through a CommentViewHolder and rebinds per-comment
 * name and avatar listeners, which route back to openUserProfile to start FriendDetailActivity. A
 * tap anywhere else on a row goes to the hosting SquareDetailActivity. The list is held by
 * reference, so after it is mutated setComments or notifyDataSetChanged must be called for rows to
 * redraw.
 */
package com.solmera.owl.modules.main.square.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmera.framework.widget.AsyncImageView;
import com.solmera.owl.R;
import com.solmera.owl.entity.SquareDetailCommentListEntiry.Comment;
import com.solmera.owl.modules.main.friend.FriendDetailActivity;
import com.solmera.owl.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private List<Comment> comments;
    /**
     * Reassigned on every getView call; it only refers to the row being bound in that call.
     */
    private CommentViewHolder holder;

    public CommentListAdapter(Activity activity, ArrayList<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    private void bindAvatarClick(ImageView view, int userId, String nickname) {
        view.setOnClickListener(new CommentAvatarClickListener(this, userId, nickname));
    }

    private void bindNameClick(TextView view, int userId, String nickname) {
        view.setOnClickListener(new CommentNameClickListener(this, userId, nickname));
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        int count = 0;
        if (this.comments != null) {
            count = this.comments.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs follow the position, not the comment, so the same comment gets a new ID if rows
        // shift.
        return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row without a tag is treated as fresh and inflated, so only rows built here are
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            this.holder = new CommentViewHolder();
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.square_comment_list_item, null);
            // Taps on the row body go to this adapter's onClick, which forwards them to the
            // activity.
            convertView.setOnClickListener(this);
            this.holder.avatarView = ((AsyncImageView) convertView.findViewById(R.id.square_comment_user_image));
            this.holder.nameView = ((TextView) convertView.findViewById(R.id.square_comment_user_name));
            this.holder.timeView = ((TextView) convertView.findViewById(R.id.square_comment_time));
            this.holder.contentView = ((TextView) convertView.findViewById(R.id.square_comment_content));
            this.holder.contentView.setClickable(true);
            // The tag both marks the row as reusable and carries its holder for later binds.
            convertView.setTag(this.holder);
        } else {
            this.holder = (CommentViewHolder) convertView.getTag();
        }

        Comment comment = this.comments.get(position);
        this.holder.avatarView.setUrl(comment.getSamllFace());
        this.holder.nameView.setText(comment.nickname);
        this.holder.contentView.setText(comment.content);
        // The empty-string concatenation makes the result text whatever type the formatter
        // returns.
        this.holder.timeView.setText("" + TimeFormatUtils.formatTimeAgo(comment.timestamp,
                this.activity));
        // Listeners are set on every bind, not just on inflation, because a recycled row may now
        // show a different commenter.
        this.bindNameClick(this.holder.nameView, comment.ownerID, comment.nickname);
        this.bindAvatarClick(this.holder.avatarView, comment.ownerID, comment.nickname);
        return convertView;
    }

    /**
     * Starts FriendDetailActivity with the user's ID and nickname under the "userID" and
     * "nickname" extras.
     */
    final void openUserProfile(int userId, String nickname) {
        Intent intent = new Intent();
        intent.setClass(this.activity, FriendDetailActivity.class);
        intent.putExtra("userID", userId);
        intent.putExtra("nickname", nickname);
        this.activity.startActivity(intent);
    }

    /**
     * The hosting activity must be a SquareDetailActivity, otherwise this cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((SquareDetailActivity) this.activity).onCommentItemClick();
    }

    /**
     * The same list instance may be passed again after being mutated; notifyDataSetChanged makes
     * the view redraw from it.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }
}
